// Stand-in for Minecraft 1.21.1: structure templates by id, read from data/<ns>/structure/<path>.nbt when first asked for.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.server.packs.resources.Resource;

public class StructureTemplateManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> structureRepository = new HashMap<>();

    public Optional<StructureTemplate> get(ResourceLocation id) { return structureRepository.computeIfAbsent(id, StructureTemplateManager::load); }

    public StructureTemplate getOrCreate(ResourceLocation id) {
        return get(id).orElseGet(() -> {
            StructureTemplate created = new StructureTemplate();
            structureRepository.put(id, Optional.of(created));
            return created;
        });
    }

    private static Optional<StructureTemplate> load(ResourceLocation id) {
        // Only class-path server data is searched, taking the last resource; the game also looks
        // in the world's generated structures folder.
        List<Resource> stack = ClassPathResourceManager.SERVER_DATA.getResourceStack(id.withPath("structure/" + id.getPath() + ".nbt"));
        if (stack.isEmpty()) return Optional.empty();
        try (InputStream in = stack.getLast().open()) {
            StructureTemplate template = new StructureTemplate();
            template.load(NbtIo.readCompressed(in, NbtAccounter.create(104857600L)));
            return Optional.of(template);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read structure template " + id, e);
        }
    }
}
