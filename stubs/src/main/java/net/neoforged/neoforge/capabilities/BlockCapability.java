// Stand-in for NeoForge 21.1: a capability looked up on a block position, answered by the providers registered for the block.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    private static final Map<ResourceLocation, BlockCapability<?, ?>> REGISTRY = new HashMap<>();
    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Class<C> contextClass;
    final Map<Block, List<IBlockCapabilityProvider<T, C>>> providers = new HashMap<>();

    private BlockCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
        this.contextClass = contextClass;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        BlockCapability<?, ?> existing = REGISTRY.computeIfAbsent(name, n -> new BlockCapability<>(n, typeClass, contextClass));
        if (existing.typeClass != typeClass || existing.contextClass != contextClass)
            throw new IllegalStateException("Capability " + name + " already exists with other classes");
        return (BlockCapability<T, C>) existing;
    }

    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Direction.class);
    }

    public ResourceLocation name() {
        return name;
    }

    void register(IBlockCapabilityProvider<T, C> provider, Block block) {
        providers.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
    }

    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        if (state == null) state = level.getBlockState(pos);
        List<IBlockCapabilityProvider<T, C>> list = providers.get(state.getBlock());
        if (list == null) return null;
        if (blockEntity == null && state.hasBlockEntity()) blockEntity = level.getBlockEntity(pos);
        for (IBlockCapabilityProvider<T, C> provider : list) {
            T result = provider.getCapability(level, pos, state, blockEntity, context);
            if (result != null) return result;
        }
        return null;
    }
}
