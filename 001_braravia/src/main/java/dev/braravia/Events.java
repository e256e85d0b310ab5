/*
 * Connects this mod's game logic to NeoForge events for the "wild_works" mod id through static
 * handlers. The Blooms registry is kept in step with chunk loads and unloads, and every ticking
 * Mob is passed to it. Bank origins stored in Banks are populated by BankSecurity once each. Block
 * breaks, door, button and lever use, and container opens are reported to BankSecurity. The
 * remaining handlers add bare-hand survival tweaks, hoe and shears interactions, extra mob drops,
 * an optional chest loot pool and an operator command.
 */
package dev.braravia;

import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber(modid = "wild_works")
public final class Events {
    /**
     * The scan passes on only blooms and crucible security fires, so the else branch below always
     * handles a fire. The fire gets a tick 60 ticks out. pos.immutable() gives the scheduler a
     * position that cannot change after the scan moves on.
     */
    @SubscribeEvent
    public static void chunk(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Re-register blooms and reschedule crucible security fires in freshly loaded chunks.
            event.getChunk().findBlocks(state -> state.getBlock() instanceof BloomBlock
                    || state.is(BraraVia.block("crucible_security_fire")), (pos, state) -> {
                Block block = state.getBlock();
                if (block instanceof BloomBlock bloom)
                    Blooms.add(level, pos, bloom.tether);
                else level.scheduleTick(pos.immutable(), state.getBlock(), 60);
            });
        }
    }

    /**
     * Mirrors the load handler: each bloom in an unloading chunk is removed from Blooms, so only
     * loaded blooms stay registered.
     */
    @SubscribeEvent
    public static void unload(ChunkEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            event.getChunk().findBlocks(state -> state.getBlock() instanceof BloomBlock,
                (pos, state) -> Blooms.remove(level, pos));
        }
    }

    /**
     * Fires after every entity tick, but only Mob instances reach Blooms.tick. Players and item
     * entities are skipped.
     */
    @SubscribeEvent
    public static void mobs(EntityTickEvent.Post event) {
        if (event.getEntity() instanceof Mob mob) Blooms.tick(mob);
    }

    /**
     * Runs once every 40 game ticks, and only while the "security" option is on. A bank is
     * populated only when it is not yet in populated, its area is loaded and the difficulty is not
     * peaceful. A bank skipped for any of these reasons is retried on a later pass.
     */
    @SubscribeEvent
    public static void tick(LevelTickEvent.Post event) {
        if (event.getLevel() instanceof ServerLevel level
                && level.getGameTime() % 40L == 0L && Config.on("security")) {
            Banks data = Banks.get(level);
            for (var bank : data.origins) {
                if (!data.populated.contains(bank) && BankSecurity.loaded(level, bank)
                        && level.getDifficulty() != Difficulty.PEACEFUL) {
                    BankSecurity.populate(level, bank);
                    // Recording the bank here stops later passes from populating it again.
                    // setDirty marks the saved data as changed so the record is kept.
                    data.populated.add(bank);
                    data.setDirty();
                }
            }
        }
    }

    @SubscribeEvent
    public static void blockBreak(BlockEvent.BreakEvent event) {
        // Every block a server player breaks is reported with flag false, the same flag used for
        // container access in use().
        if (event.getPlayer() instanceof ServerPlayer player) {
            BankSecurity.observe(player, event.getPos(), false);
            // A pebble needs an empty main hand and a DIRT-tagged block. With pebble_drop at 0.1,
            // nextFloat() falls below it on about one break in ten, and the pebble pops out at the
            // broken position.
            if (Config.on("early_survival") && player.getMainHandItem().isEmpty() && event.getState().is(BlockTags.DIRT)
                    && player.getRandom().nextFloat() < Config.d("pebble_drop")) {
                Block.popResource(player.level(), event.getPos(), new ItemStack(BraraVia.item("stone_pebble")));
            }
        }
    }

    /**
     * The current new speed is multiplied rather than replaced, so changes made by other handlers
     * still count. Example: 2.0 becomes 1.0 for a bare-handed player on a log at normal or hard
     * difficulty.
     */
    @SubscribeEvent
    public static void speed(PlayerEvent.BreakSpeed event) {
        if (Config.on("early_survival") && event.getEntity().getMainHandItem().isEmpty() && event.getState().is(BlockTags.LOGS)
                && event.getEntity().level().getDifficulty() != Difficulty.EASY
                && event.getEntity().level().getDifficulty() != Difficulty.PEACEFUL)
            event.setNewSpeed(event.getNewSpeed() * 0.5F);
    }

    @SubscribeEvent
    public static void use(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerLevel level = player.serverLevel();
            BlockPos at = event.getPos();
            // The state is read once here, so the soil and hive checks below both test the block
            // as it was before either one changes it.
            BlockState s = level.getBlockState(at);
            ItemStack held = player.getItemInHand(event.getHand());
            // Doors, buttons and levers count as entry; any other container counts as storage access.
            if (s.getBlock() instanceof DoorBlock || s.getBlock() instanceof ButtonBlock || s.getBlock() instanceof LeverBlock)
                BankSecurity.observe(player, at, true);
            else if (level.getBlockEntity(at) instanceof Container) BankSecurity.observe(player, at, false);
            // Tilling needs a hoe, an empty block above and permission to modify the block. The
            // event is cancelled with SUCCESS so the normal right-click handling does not also
            // run.
            if (s.is(BraraVia.block("energetic_soil")) && held.getItem() instanceof HoeItem
                    && level.isEmptyBlock(at.above()) && level.mayInteract(player, at)) {
                level.setBlockAndUpdate(at, BraraVia.block("energetic_farmland").defaultBlockState());
                held.hurtAndBreak(1, player, LivingEntity.getSlotForHand(event.getHand()));
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
            }
            // Honey level 5 is a full hive. Every stack from Wax.harvest drops at the hive, the
            // honey level resets to 0 and the shears lose one point of durability.
            if (s.hasProperty(BeehiveBlock.HONEY_LEVEL) && s.getValue(BeehiveBlock.HONEY_LEVEL) == 5
                    && held.is(Items.SHEARS) && level.mayInteract(player, at)) {
                for (ItemStack wax : Wax.harvest(level, at)) Block.popResource(level, at, wax);
                level.setBlockAndUpdate(at, s.setValue(BeehiveBlock.HONEY_LEVEL, 0));
                held.hurtAndBreak(1, player, LivingEntity.getSlotForHand(event.getHand()));
                // Without smoke below the hive, nearby bees turn on the harvester.
                if (!CampfireBlock.isSmokeyPos(level, at))
                    for (var bee : level.getEntitiesOfClass(Bee.class, new AABB(at).inflate(8.0))) {
                        // setTarget makes the bee attack at once. The persistent anger target and
                        // timer keep it angry at that player afterwards.
                        bee.setTarget(player);
                        bee.setPersistentAngerTarget(player.getUUID());
                        bee.startPersistentAngerTimer();
                    }
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
            }
        }
    }

    @SubscribeEvent
    public static void drops(LivingDropsEvent event) {
        if (event.getEntity().level() instanceof ServerLevel level) {
            // With horn_chance at 0.05, nextDouble() falls below it on about one death in twenty.
            // The instrument is picked at random from the registry. If the registry gives nothing,
            // the horn keeps its default component.
            if (event.getEntity() instanceof BlackPhillip && event.getEntity().getRandom().nextDouble() < Config.d("horn_chance")) {
                ItemStack horn = new ItemStack(Items.GOAT_HORN);
                var registry = level.registryAccess().registryOrThrow(Registries.INSTRUMENT);
                registry.getRandom(level.random).ifPresent(v -> horn.set(DataComponents.INSTRUMENT, v));
                event.getDrops().add(new ItemEntity(level, event.getEntity().getX(), event.getEntity().getY(),
                    event.getEntity().getZ(), horn));
            }
            // Each Warden death adds one warden_core at the body's position, with no chance roll.
            if (event.getEntity() instanceof Warden) event.getDrops().add(new ItemEntity(level,
                event.getEntity().getX(), event.getEntity().getY(), event.getEntity().getZ(),
                new ItemStack(BraraVia.item("warden_core"))));
        }
    }

    /**
     * Only chest tables in the mod's own namespace are changed. The pool rolls once, and only when
     * the 25% chance passes. A path containing "crucible" or "treasury", such as
     * "chests/crucible_vault", gets the emblazoned_netherite pickaxe; any other path gets the
     * infused_alloy one.
     */
    @SubscribeEvent
    public static void loot(LootTableLoadEvent event) {
        if (!event.getName().getNamespace().equals("wild_works")) return;
        String path = event.getName().getPath();
        if (!path.startsWith("chests/")) return;
        LootPool.Builder pool = LootPool.lootPool().name("wild_optional_equipment")
            .setRolls(ConstantValue.exactly(1)).when(LootItemRandomChanceCondition.randomChance(0.25F));
        boolean any = false;
        String material = path.contains("crucible") || path.contains("treasury") ? "emblazoned_netherite" : "infused_alloy";
        for (String item : List.of("equipment_works:" + material + "_pickaxe", "equipment_works:infused_alloy_sword",
                "everyday_works:heart_piece")) {
            var optional = Integrations.optional(item, Items.AIR);
            // Integrations.optional returns the AIR fallback for an absent item, and that item is
            // skipped. The pool is added only when at least one entry resolved, so no empty pool
            // reaches a table.
            if (optional != Items.AIR) {
                pool.add(LootItem.lootTableItem(optional));
                any = true;
            }
        }
        if (any) event.getTable().addPool(pool.build());
    }

    /**
     * Registers "/braravia place wardkeep|crucible" for permission level 2. The demo is placed at
     * the block that contains the source position; true selects the crucible layout. Each branch
     * returns 1 to report one success.
     */
    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("braravia").requires(s -> s.hasPermission(2))
            .then(Commands.literal("place")
                .then(Commands.literal("wardkeep").executes(c -> {
                    Dungeons.demo(c.getSource().getLevel(), BlockPos.containing(c.getSource().getPosition()), false);
                    return 1;
                }))
                .then(Commands.literal("crucible").executes(c -> {
                    Dungeons.demo(c.getSource().getLevel(), BlockPos.containing(c.getSource().getPosition()), true);
                    return 1;
                }))));
    }
}
