// Stand-in for Minecraft 1.21.1: a beehive's stored bees (up to 3; an entering bee is recorded (type, UUID, persistent data) and discarded).
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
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

    public void storeBee(Occupant occupant) {
        stored.add(occupant);
        setChanged();
    }

    public record Occupant(CustomData entityData, int ticksInHive, int minTicksInHive) { }
}
