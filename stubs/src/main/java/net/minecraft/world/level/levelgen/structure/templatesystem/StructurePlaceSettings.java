// Stand-in for Minecraft 1.21.1: how a template is placed: unrotated, within an optional box (templates' entities are not read here).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import javax.annotation.Nullable;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructurePlaceSettings {
    @Nullable private BoundingBox boundingBox;

    /**
     * The flag is ignored here; Minecraft stores it.
     */
    public StructurePlaceSettings setIgnoreEntities(boolean ignoreEntities) { return this; }

    public StructurePlaceSettings setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
        return this;
    }

    @Nullable public BoundingBox getBoundingBox() { return boundingBox; }
}
