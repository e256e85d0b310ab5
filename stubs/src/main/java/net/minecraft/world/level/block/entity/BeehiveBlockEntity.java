// Stand-in for Minecraft 1.21.1: a beehive's stored bees (up to 3; an entering bee is recorded (type, UUID, persistent data) and discarded).
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.state.BlockState;

public class BeehiveBlockEntity extends BlockEntity {
    public static final int MAX_OCCUPANTS = 3;
    private final List<Occupant> stored = new ArrayList<>();

    public BeehiveBlockEntity(BlockPos pos, BlockState blockState) {
        super(BlockEntityType.BEEHIVE, pos, blockState);
    }

    public boolean isEmpty() {
        return stored.isEmpty();
    }

    public boolean isFull() {
        return stored.size() == MAX_OCCUPANTS;
    }

    public int getOccupantCount() {
        return stored.size();
    }

    public void addOccupant(Entity occupant) {
        if (stored.size() >= MAX_OCCUPANTS) return;
        storeBee(Occupant.of(occupant));
        occupant.discard();
    }

    public void storeBee(Occupant occupant) {
        stored.add(occupant);
        setChanged();
    }

    public record Occupant(CustomData entityData, int ticksInHive, int minTicksInHive) {
        public static Occupant of(Entity entity) {
            CompoundTag tag = new CompoundTag();
            tag.putString("id", String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType())));
            tag.putUUID("UUID", entity.getUUID());
            tag.put("NeoForgeData", entity.getPersistentData().copy());
            return new Occupant(CustomData.of(tag), 0, 600);
        }
    }
}
