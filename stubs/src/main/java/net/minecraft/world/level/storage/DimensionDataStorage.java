// Stand-in for Minecraft 1.21.1: a level's saved data by name, read from <name>.dat in its data folder on first use.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            set(name, data);
        }
        return data;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        if (!cache.containsKey(name)) {
            Path file = dataFolder.resolve(name + ".dat");
            try {
                // An unreadable file throws here; the game logs the error and gives null for that
                // name instead.
                cache.put(name, Files.exists(file) ? factory.deserializer().apply(NbtIo.readCompressed(file, NbtAccounter.create(Long.MAX_VALUE)).getCompound("data"), registries) : null);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return (T) cache.get(name);
    }

    public void set(String name, SavedData data) {
        cache.put(name, data);
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (data != null) data.save(dataFolder.resolve(name + ".dat"), registries);
        });
    }
}
