// Stand-in for Minecraft 1.21.1: all packs' resources of one pack type, later packs overriding earlier ones.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

/**
 * Stacks end with the winning resource, which open reads; an empty stack throws
 * FileNotFoundException.
 */
public interface ResourceManager {
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);

    List<Resource> getResourceStack(ResourceLocation location);

    default InputStream open(ResourceLocation location) throws IOException {
        List<Resource> stack = getResourceStack(location);
        if (stack.isEmpty()) throw new FileNotFoundException(location.toString());
        return stack.getLast().open();
    }
}
