// Stand-in for Cloth Config's me.shedaniel.autoconfig.serializer.GsonConfigSerializer: <config dir>/<name>.json with Gson.
package me.shedaniel.autoconfig.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import net.neoforged.fml.loading.FMLPaths;

public class GsonConfigSerializer<T extends ConfigData> implements ConfigSerializer<T> {
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final Config definition;
    private final Class<T> configClass;

    public GsonConfigSerializer(Config definition, Class<T> configClass) { this.definition = definition; this.configClass = configClass; }

    private Path path() { return FMLPaths.CONFIGDIR.get().resolve(definition.name() + ".json"); }

    /**
     * I/O failures surface as UncheckedIOException here, where Cloth Config's serializer methods
     * throw its own SerializationException.
     */
    @Override public void serialize(T config) {
        try { Files.createDirectories(path().getParent()); Files.writeString(path(), gson.toJson(config)); }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }

    @Override public T deserialize() {
        try {
            if (Files.exists(path())) return gson.fromJson(Files.readString(path()), configClass);
            return createDefault();
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    @Override public T createDefault() {
        try { return configClass.getDeclaredConstructor().newInstance(); }
        catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }
}
