// Stand-in for Minecraft 1.21.1: a beehive's stored bees (up to 3).
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.state.BlockState;

public class BeehiveBlockEntity extends BlockEntity {
    private final List<Occupant> stored = new ArrayList<>();

    public BeehiveBlockEntity(BlockPos pos, BlockState blockState) {
        super(BlockEntityType.BEEHIVE, pos, blockState);
    }

    public int getOccupantCount() {
        return stored.size();
    }

    // An entering entity is stored (up to three) and leaves the level; bees are not released again here.
    public void addOccupant(Entity occupant) {
        if (stored.size() >= 3) return;
        storeBee(new Occupant(CustomData.EMPTY, 0, 600));
        occupant.discard();
    }

    public void storeBee(Occupant occupant) {
        stored.add(occupant);
        setChanged();
    }

    public record Occupant(CustomData entityData, int ticksInHive, int minTicksInHive) { }
}
