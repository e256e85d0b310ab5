// Stand-in for NeoForge 21.1: hooks from the game into NeoForge events (falls, clicks, block breaking) and the global loot modifiers.
package net.neoforged.neoforge.common;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class CommonHooks {
    // {distance, damage multiplier} after LivingFallEvent, or null when it was canceled.
    @Nullable public static float[] onLivingFall(LivingEntity entity, float distance, float damageMultiplier) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(entity, distance, damageMultiplier));
        return event.isCanceled() ? null : new float[] {event.getDistance(), event.getDamageMultiplier()};
    }

    public static PlayerInteractEvent.LeftClickBlock onLeftClickBlock(Player player, BlockPos pos, Direction face, ServerboundPlayerActionPacket.Action action) {
        PlayerInteractEvent.LeftClickBlock.Action kind = switch (action) {
            case START_DESTROY_BLOCK -> PlayerInteractEvent.LeftClickBlock.Action.START;
            case STOP_DESTROY_BLOCK -> PlayerInteractEvent.LeftClickBlock.Action.STOP;
            case ABORT_DESTROY_BLOCK -> PlayerInteractEvent.LeftClickBlock.Action.ABORT;
            default -> throw new IllegalArgumentException("Not a digging action: " + action);
        };
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, face, kind));
    }

    public static PlayerInteractEvent.RightClickBlock onRightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hit) {
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit));
    }

    // The result to answer with when a listener canceled the entity interaction, else null.
    @Nullable public static InteractionResult onInteractEntity(Player player, Entity entity, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, entity));
        return event.isCanceled() ? event.getCancellationResult() : null;
    }

    // The result to answer with when a listener canceled the item use, else null.
    @Nullable public static InteractionResult onItemRightClick(Player player, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        return event.isCanceled() ? event.getCancellationResult() : null;
    }

    // Posts BreakEvent, pre-canceled where the game mode forbids the break.
    public static BlockEvent.BreakEvent fireBlockBreak(Level level, GameType gameType, ServerPlayer player, BlockPos pos, BlockState state) {
        // Only the game-mode rule pre-cancels the event here, while NeoForge also pre-cancels it
        // when the held item cannot attack the block, and sends the block back to the client after
        // a cancel.
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        if (player.blockActionRestricted(level, pos, gameType)) event.setCanceled(true);
        return NeoForge.EVENT_BUS.post(event);
    }

    @Nullable private static List<IGlobalLootModifier> lootModifiers;

    // The global loot modifiers run in turn over a roll's loot.
    public static ObjectArrayList<ItemStack> modifyLoot(ResourceLocation lootTableId, ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // The modifiers are read once from the classpath and kept for the rest of the run, while
        // NeoForge reloads them from data packs on each resource reload.
        if (lootModifiers == null) lootModifiers = loadLootModifiers();
        for (IGlobalLootModifier modifier : lootModifiers) generatedLoot = modifier.apply(generatedLoot, context);
        return generatedLoot;
    }

    // Those named in data/neoforge/loot_modifiers/global_loot_modifiers.json, each read from its file with the codec its "type" names.
    private static List<IGlobalLootModifier> loadLootModifiers() {
        ClassPathResourceManager data = ClassPathResourceManager.SERVER_DATA;
        List<ResourceLocation> names = new ArrayList<>();
        for (Resource list : data.getResourceStack(ResourceLocation.fromNamespaceAndPath("neoforge", "loot_modifiers/global_loot_modifiers.json"))) {
            JsonObject json = read(list);
            if (json.has("replace") && json.get("replace").getAsBoolean()) names.clear();
            json.getAsJsonArray("entries").forEach(entry -> names.add(ResourceLocation.parse(entry.getAsString())));
        }
        List<IGlobalLootModifier> modifiers = new ArrayList<>();
        for (ResourceLocation name : names) {
            JsonObject json = read(data.getResourceStack(name.withPath("loot_modifiers/" + name.getPath() + ".json")).getLast());
            MapCodec<? extends IGlobalLootModifier> codec = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get(ResourceLocation.parse(json.get("type").getAsString()));
            modifiers.add(codec.codec().parse(JsonOps.INSTANCE, json).getOrThrow(IllegalStateException::new));
        }
        return modifiers;
    }

    private static JsonObject read(Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
