// Stand-in for Cloth Config's me.shedaniel.autoconfig.ConfigHolder: the loaded config and its serializer.
package me.shedaniel.autoconfig;

import com.google.gson.JsonParseException;
import me.shedaniel.autoconfig.serializer.ConfigSerializer;
import org.slf4j.LoggerFactory;

public class ConfigHolder<T extends ConfigData> {
    private final ConfigSerializer<T> serializer;
    private T config;

    ConfigHolder(ConfigSerializer<T> serializer) { this.serializer = serializer; if (load()) save(); }
    public T getConfig() { return config; }
    public void save() { serializer.serialize(config); }

    /** A file that does not parse is logged and the defaults are used; the file is left as it is. */
    public boolean load() {
        try { config = serializer.deserialize(); return true; }
        catch (JsonParseException e) { LoggerFactory.getLogger(ConfigHolder.class).error("Failed to load config, using default!", e); }
        config = serializer.createDefault();
        return false;
    }
}
