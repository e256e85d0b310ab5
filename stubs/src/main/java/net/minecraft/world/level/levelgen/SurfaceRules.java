// Stand-in for Minecraft 1.21.1: the rules that dress noise terrain's surface.
package net.minecraft.world.level.levelgen;

import javax.annotation.Nullable;
import net.minecraft.world.level.block.state.BlockState;

public class SurfaceRules {
    public static RuleSource state(BlockState state) {
        return depth -> state;
    }

    // Stand-in: a rule names the block at a depth below a column's top (0 = the top block), or null to keep the default block.
    public interface RuleSource {
        @Nullable
        BlockState stateAt(int depth);
    }
}
