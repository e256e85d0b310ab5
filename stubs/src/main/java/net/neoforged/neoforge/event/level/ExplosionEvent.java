// Stand-in for NeoForge 21.1: explosion events; Detonate lets listeners take blocks and entities out of what it affects.
package net.neoforged.neoforge.event.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class ExplosionEvent extends Event {
    public static class Detonate extends ExplosionEvent {
        private final Level level;
        private final List<BlockPos> blocks;
        private final List<Entity> entities;

        /**
         * No Explosion is held; NeoForge's event takes one and offers getExplosion.
         */
        public Detonate(Level level, List<BlockPos> blocks, List<Entity> entities) {
            this.level = level;
            this.blocks = blocks;
            this.entities = entities;
        }

        public Level getLevel() { return level; }
        public List<BlockPos> getAffectedBlocks() { return blocks; }
        public List<Entity> getAffectedEntities() { return entities; }
    }
}
