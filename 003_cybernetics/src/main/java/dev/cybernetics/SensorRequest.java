/*
 * Defines a client-to-server request that names a block position, and a reply that carries back a
 * short text readout of that block. The server handler checks the requester's head sensor,
 * distance, aim and a cooldown. It then gathers block-state properties, container contents,
 * beehive occupancy, fluid tanks and stored energy into lines. Each reply overwrites static client
 * fields that hold the last readout. A rejected request gets no reply, so the client keeps its
 * previous lines.
 */
package dev.cybernetics;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BeehiveBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@EventBusSubscriber(modid = "cybernetics", bus = EventBusSubscriber.Bus.MOD)
public record SensorRequest(BlockPos pos) implements CustomPacketPayload {
    public static final Type<SensorRequest> TYPE = new Type<>(Cybernetics.id("inspect"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SensorRequest> CODEC =
            StreamCodec.composite(BlockPos.STREAM_CODEC, SensorRequest::pos, SensorRequest::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Both directions are registered under protocol version "1". Each handler passes its work
        // to enqueueWork so it runs on the main game thread instead of the network thread.
        var registrar = event.registrar("1");
        registrar.playToServer(TYPE, CODEC, (request, context) -> context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) inspect(player, request.pos);
        }));
        registrar.playToClient(Reply.TYPE, Reply.CODEC,
                (reply, context) -> context.enqueueWork(() -> Client.accept(reply)));
    }

    public static void inspect(ServerPlayer player, BlockPos pos) {
        // The sensor value must be at least 2. Distance is compared squared, so 256 means 16
        // blocks from the block's centre.
        if (Cybernetics.worn(player, EquipmentSlot.HEAD, "sensor") < 2
                || !player.serverLevel().hasChunkAt(pos)
                || player.distanceToSqr(pos.getCenter()) > 256.0
                || !player.level().mayInteract(player, pos)) return;
        long now = player.level().getGameTime();
        // Allows one inspection per 8 game ticks. The timestamp is stored before the aim check, so
        // a request that fails that check still starts the cooldown.
        if (now - player.getPersistentData().getLong("CyInspect") < 8) return;
        player.getPersistentData().putLong("CyInspect", now);
        // The server casts its own ray, ignoring fluids, reaching 16 blocks or the player's
        // interaction range if that is shorter. It answers only when the ray lands on the
        // requested block.
        HitResult hit = player.pick(Math.min(16.0, player.blockInteractionRange()), 0.0f, false);
        if (!(hit instanceof BlockHitResult block) || !block.getBlockPos().equals(pos)) return;
        List<String> lines = new ArrayList<>();
        BlockState state = player.level().getBlockState(pos);
        // At most three block-state properties are listed, in the order the state returns them.
        for (Property<?> property : state.getProperties()) if (lines.size() < 3)
            lines.add(property.getName() + ": " + state.getValue(property));
        BlockEntity blockEntity = player.level().getBlockEntity(pos);
        // A container the player cannot open ends the inspection with no reply at all.
        if (blockEntity instanceof BaseContainerBlockEntity sealed && !sealed.canOpen(player)) return;
        // A container whose loot table is still set gets one line, and its slots are not read.
        if (blockEntity instanceof RandomizableContainerBlockEntity lootable
                && lootable.getLootTable() != null) lines.add("Unopened loot container");
        else if (blockEntity instanceof Container inventory) {
            int items = 0, stacks = 0;
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                ItemStack stack = inventory.getItem(i);
                if (!stack.isEmpty()) {
                    items += stack.getCount();
                    stacks++;
                    // Item lines stop once five lines exist, but every slot is still counted for
                    // the summary. With three property lines, only two item lines fit.
                    if (lines.size() < 5) lines.add(stack.getHoverName().getString() + " × " + stack.getCount());
                }
            }
            lines.add(items + " items · " + stacks + " / " + inventory.getContainerSize() + " slots");
        }
        if (blockEntity instanceof BeehiveBlockEntity hive)
            lines.add("Bees: " + hive.getOccupantCount() + " / 3");
        IFluidHandler fluids = player.level().getCapability(Capabilities.FluidHandler.BLOCK, pos, null);
        // Only the first two tanks are reported, each as amount over capacity.
        if (fluids != null) for (int i = 0; i < Math.min(2, fluids.getTanks()); i++) {
            FluidStack fluid = fluids.getFluidInTank(i);
            lines.add((fluid.isEmpty() ? "Empty" : fluid.getHoverName().getString()) + " · "
                    + fluid.getAmount() + " / " + fluids.getTankCapacity(i) + " mB");
        }
        IEnergyStorage energy = player.level().getCapability(Capabilities.EnergyStorage.BLOCK, pos, null);
        if (energy != null) lines.add("Energy: " + energy.getEnergyStored() + " / "
                + energy.getMaxEnergyStored() + " FE");
        // Send at most seven lines, each cut to 160 characters.
        PacketDistributor.sendToPlayer(player, new Reply(pos, String.join("\n",
                lines.stream().limit(7).map(line -> line.length() > 160
                        ? line.substring(0, 157) + "..." : line).toList())));
    }

    public record Reply(BlockPos pos, String text) implements CustomPacketPayload {
        public static final Type<Reply> TYPE = new Type<>(Cybernetics.id("inspection"));
        /**
         * The text is limited to 2048 characters. Seven 160-character lines plus six newlines come
         * to 1126, which fits.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Reply> CODEC =
                StreamCodec.composite(BlockPos.STREAM_CODEC, Reply::pos,
                        ByteBufCodecs.stringUtf8(2048), Reply::text, Reply::new);
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    public static final class Client {
        /**
         * Shared client state that each reply overwrites. BlockPos.ZERO and an empty list stand
         * until the first reply arrives.
         */
        public static BlockPos pos = BlockPos.ZERO;
        public static List<String> lines = List.of();
        public static void accept(Reply reply) {
            pos = reply.pos;
            // Empty text maps to no lines, since splitting it would give one empty line.
            lines = reply.text.isEmpty() ? List.of() : List.of(reply.text.split("\n"));
        }
    }
}
