// Stand-in for FML (NeoForge 21.1): loads the registered configs from their TOML files, by type.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import net.neoforged.fml.event.config.ModConfigEvent;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final Map<ModConfig.Type, List<ModConfig>> configs = new EnumMap<>(ModConfig.Type.class);

    public void trackConfig(ModConfig config) {
        configs.computeIfAbsent(config.getType(), t -> new ArrayList<>()).add(config);
    }

    /** Loads every config of this type from {@code <dir>/<fileName>}: created with defaults when missing, corrected and written back when wrong. */
    public void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig config : configs.getOrDefault(type, List.of())) {
            Path file = dir.resolve(config.getFileName());
            CommentedConfig data = TomlFormat.newConfig(LinkedHashMap::new);
            LoadedConfig loaded = new LoadedConfig(data, file);
            try {
                Files.createDirectories(file.getParent());
                boolean exists = Files.exists(file);
                if (exists) new TomlParser().parse(file, data, ParsingMode.REPLACE, FileNotFoundAction.THROW_ERROR);
                if (!exists || !config.getSpec().isCorrect(data)) {
                    config.getSpec().correct(data);
                    loaded.save();
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ParsingException e) {
                throw new IllegalStateException("Failed loading config file " + file + " for modid " + config.getModId() + ". Try deleting it.", e);
            }
            config.getSpec().acceptConfig(loaded);
            // Only Loading is posted and the file is not watched afterwards, so unlike FML, edits
            // made while running never reload the config.
            config.container.acceptEvent(new ModConfigEvent.Loading(config));
        }
    }

    private record LoadedConfig(CommentedConfig config, Path path) implements IConfigSpec.ILoadedConfig {
        @Override
        public void save() { new TomlWriter().write(config, path, WritingMode.REPLACE); }
    }
}
