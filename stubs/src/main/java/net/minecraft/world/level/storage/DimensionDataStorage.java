// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage: plain, saved data per data folder, "files" kept in memory.
package net.minecraft.world.level.storage;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    /** What each data folder holds on "disk": the saved form of each data, by id. Shared by every storage on that folder. */
    private static final Map<Path, Map<String, Object>> FOLDERS = new HashMap<>();
    private final Map<String, Object> files;
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        synchronized (FOLDERS) { this.files = FOLDERS.computeIfAbsent(dataFolder, f -> new HashMap<>()); }
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, t -> {
            Object saved = files.get(type.id());
            return saved != null ? type.codec().load(saved) : type.constructor().get();
        });
    }

    /** Writes every dirty data to its file. */
    @SuppressWarnings("unchecked")
    public void saveAndJoin() {
        cache.forEach((type, data) -> {
            if (!data.isDirty()) return;
            files.put(type.id(), ((SavedDataType<SavedData>) type).codec().save(data));
            data.setDirty(false);
        });
    }
}
