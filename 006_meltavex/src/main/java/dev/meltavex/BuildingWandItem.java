/*
 * A configurable building wand item: on use it casts its own ray to a block, skipping past plants,
 * then turns the stack's current mode into a Plan of block placements and, on the server, places
 * each planned block from the player's inventory or from bag items. Every per-stack setting lives
 * in the stack's custom data tag: data, number and bool read it with defaults, changeSetting
 * writes it, and settingLabel and showsSetting drive the settings display. plan first builds
 * candidate positions for the mode (lines, stairs, walls, shells, flood-filled holes or face
 * walks) and then filters them through one shared predicate that checks reach, permissions,
 * placeability and stock counts. build checks each placement again against the live world, fires
 * NeoForge place and break events, and restores the block on cancellation.
 */
package dev.meltavex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.GameMasterBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Per-instance constructor arguments set the behaviour: hollowShapes unlocks CUBOID, SPHERE,
 * CAPTURE and PASTE, and exchangeTier both limits the available modes and decides which blocks
 * EXCHANGE may replace.
 */
public final class BuildingWandItem extends Item {
    public static final String CONTROLS_KEY = "key.equipment_works.building_wand";
    /**
     * Setting indices run from 0 to 12 across settingLabel, showsSetting and changeSetting; index
     * 4 is the specified-material picker handled at the top of changeSetting.
     */
    public static final int SETTINGS = 13;
    private static final int PLACEMENT_SETTING = 9;
    private static final int EXCHANGE_MATCH_SETTING = 10;
    /**
     * Tag key for the EXCHANGE-only flag that lets the face walk and the per-block recheck in
     * build accept blocks of the same family instead of only the exact block.
     */
    private static final String FUZZY_EXCHANGE = "FuzzyExchange";
    /**
     * Caps how many blocks walkFace takes off its queue, which bounds the work done by COPY and
     * EXCHANGE on large connected surfaces.
     */
    private static final int MAX_FACE_SCAN = 1024;
    private static final int MAX_SPHERE_RADIUS = 8;
    /**
     * The hole search aborts and returns nothing once any replaceable column lies more than this
     * many blocks from the seed on X or Z.
     */
    private static final int MAX_HOLE_RADIUS = 16;
    /**
     * A column deeper than this many replaceable blocks makes fillHole give up on the whole hole.
     */
    private static final int MAX_HOLE_DEPTH = 32;
    private static final TagKey<Item> BUILDING_MATERIALS = TagKey.create(Registries.ITEM, MeltaVex.id("wand_building_materials"));
    private static final TagKey<Block> WAND_SOIL = TagKey.create(Registries.BLOCK, MeltaVex.id("wand_soil"));
    /**
     * Two states count as a fuzzy match when both belong to the same tag in this list; a block
     * that is in none of the tags only matches itself.
     */
    private static final List<TagKey<Block>> FUZZY_FAMILIES = List.of(WAND_SOIL, BlockTags.PLANKS, BlockTags.LOGS, BlockTags.SAND);
    /**
     * Equals wallSize squared; for example wallSize 5 gives 25, which is both the largest
     * BuildRange and the placement budget for non-hollow modes.
     */
    private final int limit;
    private final int wallSize;
    private final int stairWidth;
    /**
     * Serves both as the ray length in target and as the radius of the squared-distance check that
     * every planned spot must pass.
     */
    private final int reach;
    private final boolean hollowShapes;
    private final ExchangeTier exchangeTier;

    public BuildingWandItem(Properties properties, int wallSize, int stairWidth, int reach, boolean hollowShapes, ExchangeTier exchangeTier) {
        super(properties);
        this.limit = wallSize * wallSize;
        this.wallSize = wallSize;
        this.stairWidth = stairWidth;
        this.reach = reach;
        this.hollowShapes = hollowShapes;
        this.exchangeTier = exchangeTier;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack wand = player.getItemInHand(hand);
        BlockHitResult hit = target(player, wand);
        return hit == null
                ? InteractionResultHolder.pass(wand)
                : new InteractionResultHolder<>(build(level, player, hand, wand, hit), wand);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null) return InteractionResult.PASS;
        Level level = context.getLevel();
        ItemStack wand = context.getItemInHand();
        BlockHitResult hit = target(player, wand);
        return hit == null
                ? InteractionResult.PASS
                : build(level, player, context.getHand(), wand, hit);
    }

    @Nullable
    public BlockHitResult target(Player player, ItemStack wand) {
        Vec3 start = player.getEyePosition();
        Vec3 end = start.add(Vec3.directionFromRotation(player.getXRot(), player.getYRot()).scale(reach));
        BlockHitResult hit = player.level().clip(new ClipContext(start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player) {
            @Override public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
                return vegetation(state) ? Shapes.empty() : super.getBlockShape(state, level, pos);
            }
        });
        return hit.getType() == HitResult.Type.BLOCK ? hit : null;
    }

    public InteractionResult build(Level level, Player player, InteractionHand hand, ItemStack wand, BlockHitResult hit) {
        // CAPTURE records a template around the hit block and places nothing.
        if (hollowShapes && mode(wand) == Mode.CAPTURE) {
            BuildingTemplate.capture(level, player, wand, hit.getBlockPos());
            return InteractionResult.SUCCESS;
        }
        Plan plan = plan(level, player, hand, wand, hit);
        // An empty plan passes. In PASTE mode the server also reports template progress, measured
        // from the block in front of the hit face, with a hint about why nothing was placed.
        if (plan.placements().isEmpty()) {
            if (mode(wand) == Mode.PASTE && !level.isClientSide) {
                player.sendSystemMessage(Component.literal(BuildingTemplate.progress(level, hit.getBlockPos().relative(hit.getDirection()), wand) + " Check materials, fill/replace and access."));
            }
            return InteractionResult.PASS;
        }
        // Only the server changes the world; the client returns SUCCESS for a non-empty plan
        // without placing anything.
        if (!level.isClientSide) {
            boolean exchange = mode(wand) == Mode.EXCHANGE;
            boolean fuzzyExchange = exchange && bool(data(wand), FUZZY_EXCHANGE, false);
            boolean replace = replacesBlocks(wand);
            BlockState reference = level.getBlockState(hit.getBlockPos());
            // A fresh pickaxe of the tier's drop tool is used only as the tool argument to
            // dropResources, so the replaced block's drops are computed as if that pickaxe mined
            // it.
            ItemStack exchangeTool = exchange ? new ItemStack(exchangeTier.dropTool) : ItemStack.EMPTY;
            for (Placement placement : plan.placements()) {
                // The supply list is searched again for every placement, nearest slot to the
                // wand's hand first, so consumption keeps drawing from the same stack until it
                // runs empty; in creative an empty result becomes a throwaway stack.
                Supply source = supplies(player, hand, placement.item()).stream().findFirst().orElse(null);
                ItemStack supply = source == null ? ItemStack.EMPTY : source.stack();
                if (supply.isEmpty() && player.isCreative()) supply = new ItemStack(placement.item());
                // A survival player out of this item stops the whole loop, so later placements are
                // not attempted even if they use a different item.
                if (supply.isEmpty()) break;
                BlockPos pos = placement.pos();
                // Permissions, chunk loading and the world border are checked again here because
                // plan ran against the world as it was when planning.
                if (!canModify(level, player, hit.getDirection(), supply, pos)) continue;
                BlockState existing = level.getBlockState(pos);
                // For EXCHANGE, the block at pos must still match the clicked block (by family
                // when fuzzy exchange is on), must still be exchangeable, and must not already be
                // the planned block type.
                if (exchange && (!matchesBlock(reference, existing, fuzzyExchange) || !canExchange(level, pos, existing) || existing.is(placement.item().getBlock()))) continue;
                BlockPlaceContext place = placementContext(level, player, hand, hit, supply, pos, replace);
                // Exchanging or replacing an occupied block additionally needs the break hook and
                // an uncancelled BreakEvent, and it is skipped when the block is already exactly
                // in the planned state.
                if (!canPlaceAt(place, pos) || ((exchange || place instanceof ReplacementContext) && (existing.equals(placement.state()) || !breakAllowed(level, player, pos)))) continue;
                // The snapshot and the copied count are taken before placing so that a cancelled
                // place event can undo both the world change and the item consumption.
                BlockSnapshot snapshot = BlockSnapshot.create(level.dimension(), level, pos);
                ItemStack beforeSupply = supply.copy();
                // BlockItem.place performs the actual placement and shrinks the supply stack for
                // non-creative players; a result that does not consume the action means nothing
                // was placed.
                if (!placement.item().place(place).consumesAction()) continue;
                // The placed-against state is the neighbour on the side opposite the hit face. If
                // a listener cancels the event, the old block is restored and the stack count is
                // reset to its value before placement.
                if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, level.getBlockState(pos.relative(hit.getDirection().getOpposite())), player)).isCanceled()) {
                    snapshot.restore();
                    supply.setCount(beforeSupply.getCount());
                    continue;
                }
                // BlockItem.place derives the state from the placement context, so in PASTE mode
                // the exact template state is written over it whenever the block type came out
                // right, keeping the template's rotation and properties.
                if (mode(wand) == Mode.PASTE && hollowShapes && level.getBlockState(pos).is(placement.state().getBlock())) {
                    level.setBlockAndUpdate(pos, placement.state());
                }
                // Drops of the replaced block are produced only for survival players and only when
                // the block type actually changed.
                if (exchange && !player.isCreative() && !level.getBlockState(pos).is(existing.getBlock())) {
                    Block.dropResources(existing, level, pos, null, player, exchangeTool);
                }
                // Bag supplies are copies of the bag's contents, so the changed contents list is
                // written back to the bag's container component to make the consumption stick.
                if (source != null && source.bag() != null) {
                    source.bag().set(DataComponents.CONTAINER, ItemContainerContents.fromItems(source.contents()));
                }
            }
            if (mode(wand) == Mode.PASTE) {
                player.sendSystemMessage(Component.literal(BuildingTemplate.progress(level, hit.getBlockPos().relative(hit.getDirection()), wand)));
            }
            // Marks the inventory dirty once after the loop, since stacks were shrunk in place.
            player.getInventory().setChanged();
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(settingLabel(stack, 0));
        tooltip.addAll(BuildingTemplate.materials(stack));
        tooltip.add(Component.literal("V: settings / V + scroll: mode / Ctrl + scroll: block limit"));
    }

    /**
     * Hollow-shape wands get all 15 modes in cycle order. IRON gets PATH and both stair modes.
     * DIAMOND adds COLUMN, ROW, WALL and FLOOR to those, still in cycle order. Any other wand gets
     * every mode except CUBOID, SPHERE, CAPTURE and PASTE.
     */
    public List<Mode> availableModes() {
        if (hollowShapes) return Mode.CYCLE_ORDER;
        if (exchangeTier == ExchangeTier.IRON) return List.of(Mode.PATH, Mode.STAIRS, Mode.STAIRS_DOWN);
        if (exchangeTier == ExchangeTier.DIAMOND) return Mode.CYCLE_ORDER.stream()
                .filter(m -> List.of(Mode.PATH, Mode.STAIRS, Mode.STAIRS_DOWN, Mode.COLUMN, Mode.ROW, Mode.WALL, Mode.FLOOR).contains(m)).toList();
        return Mode.CYCLE_ORDER.stream().filter(m -> !m.isHollow() && m != Mode.CAPTURE && m != Mode.PASTE).toList();
    }

    /**
     * The mode is stored as a declaration ordinal, so reordering the enum constants changes what
     * saved stacks mean. floorMod wraps out-of-range values; for example, 20 with 15 modes gives
     * 5, which is TO_ME. A saved mode that this wand does not allow reads as the fallback.
     */
    public Mode mode(ItemStack wand) {
        List<Mode> allowed = availableModes();
        Mode fallback = exchangeTier == ExchangeTier.IRON || exchangeTier == ExchangeTier.DIAMOND ? Mode.PATH : Mode.COPY;
        int index = number(data(wand), "BuildMode", fallback.ordinal());
        Mode saved = Mode.values()[Math.floorMod(index, Mode.values().length)];
        return allowed.contains(saved) ? saved : fallback;
    }

    /**
     * mode always returns an entry of the allowed list, so indexOf is never negative here. With
     * three allowed modes, index 2 and direction +1 wraps to 0.
     */
    private Mode nextMode(Mode current, int direction) {
        List<Mode> allowed = availableModes();
        return allowed.get(Math.floorMod(allowed.indexOf(current) + direction, allowed.size()));
    }

    /**
     * The stored range is clamped on every read, so a value written by setSize outside 1 to limit
     * is harmless.
     */
    public int size(ItemStack stack) {
        return Mth.clamp(number(data(stack), "BuildRange", limit), 1, limit);
    }

    public int maxSize() {
        return limit;
    }

    void setSize(ItemStack wand, int size) {
        CustomData.update(DataComponents.CUSTOM_DATA, wand, tag -> tag.putInt("BuildRange", size));
    }

    /**
     * EXCHANGE always replaces and FILL_HOLE never does; every other mode follows the
     * ReplaceBlocks flag. The && binds tighter than ||.
     */
    private boolean replacesBlocks(ItemStack wand) {
        Mode mode = mode(wand);
        return mode == Mode.EXCHANGE || mode != Mode.FILL_HOLE && bool(data(wand), "ReplaceBlocks", false);
    }

    /**
     * Returns a copy of the tag, so reading never mutates the stack; every write goes through
     * CustomData.update instead.
     */
    static CompoundTag data(ItemStack wand) {
        return wand.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    /**
     * A missing or malformed id gives AIR, which the callers treat as having no material selected.
     */
    private static Item material(ItemStack wand) {
        ResourceLocation id = ResourceLocation.tryParse(data(wand).getString("BuildMaterial"));
        return id == null ? Items.AIR : BuiltInRegistries.ITEM.get(id);
    }

    static int number(CompoundTag tag, String key, int fallback) {
        return tag.contains(key) ? tag.getInt(key) : fallback;
    }

    static boolean bool(CompoundTag tag, String key, boolean fallback) {
        return tag.contains(key) ? tag.getBoolean(key) : fallback;
    }

    /**
     * Only a ServerPlayer can pass, so any client-side check is false. It also requires the edit
     * hook and a BreakEvent that no listener cancelled.
     */
    private static boolean breakAllowed(Level level, Player player, BlockPos pos) {
        return player instanceof ServerPlayer serverPlayer
                && Hooks.edit(serverPlayer, pos)
                && !NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player)).isCanceled();
    }

    /**
     * Without a stored MaterialMode, the default is SPECIFIED when a material id is saved and
     * INVENTORY otherwise. In EXCHANGE mode a stored TARGET reads as INVENTORY.
     */
    private MaterialMode materialMode(ItemStack wand) {
        int fallback = (material(wand) == Items.AIR ? MaterialMode.INVENTORY : MaterialMode.SPECIFIED).ordinal();
        MaterialMode source = MaterialMode.values()[Math.floorMod(number(data(wand), "MaterialMode", fallback), MaterialMode.values().length)];
        return mode(wand) == Mode.EXCHANGE && source == MaterialMode.TARGET ? MaterialMode.INVENTORY : source;
    }

    /**
     * Ordinals of these constants are persisted under MaterialMode, so their order must stay
     * stable.
     */
    private enum MaterialMode { TARGET, INVENTORY, SPECIFIED }

    /**
     * Fuzzy matching defaults to on when the flag was never written.
     */
    private static boolean fuzzyMatching(ItemStack wand) {
        return bool(data(wand), "Fuzzy", true);
    }

    /**
     * Clamped between 1 and the wand's own stairWidth, whatever value was stored.
     */
    private int stairWidth(ItemStack wand) {
        return Mth.clamp(number(data(wand), "StairWidth", 1), 1, stairWidth);
    }

    /**
     * Builds the display text for one setting index from the stack's current data; it throws for
     * indices it has no label for.
     */
    public Component settingLabel(ItemStack wand, int setting) {
        return switch (setting) {
            case 0 -> Component.translatable(mode(wand).translationKey);
            case 1 -> Component.translatable("container.equipment_works.building_wand.range", size(wand));
            case 2 -> Component.translatable("container.equipment_works.building_wand." + materialMode(wand).name().toLowerCase(Locale.ROOT));
            case 3 -> Component.translatable("container.equipment_works.building_wand." + (fuzzyMatching(wand) ? "fuzzy" : "precise"));
            case 5 -> Component.translatable("container.equipment_works.building_wand.stair_width", stairWidth(wand));
            case 6, 7, 8 -> {
                ShapeOption option = shapeOption(mode(wand), setting);
                yield Component.translatable("container.equipment_works.building_wand." + option.label, shapeDimension(wand, option));
            }
            case PLACEMENT_SETTING -> Component.translatable("container.equipment_works.building_wand." + (replacesBlocks(wand) ? "replace" : "fill"));
            case EXCHANGE_MATCH_SETTING -> Component.translatable("container.equipment_works.building_wand." + (bool(data(wand), FUZZY_EXCHANGE, false) ? "fuzzy" : "precise"));
            // Rotation is stored in quarter turns and wrapped, so a stored -1 becomes 3 and shows
            // as 270°.
            case 11 -> Component.literal("Rotation: " + Math.floorMod(number(data(wand), "TemplateRotation", 0), 4) * 90 + "°");
            case 12 -> Component.literal("Mirror: " + (bool(data(wand), "TemplateMirror", false) ? "On" : "Off"));
            default -> throw new IllegalArgumentException("Invalid wand setting");
        };
    }

    /**
     * CAPTURE shows only the mode selector, and PASTE hides the material source, fuzzy matching
     * and material picker. The remaining indices are shown only when they affect the current mode,
     * and changeSetting uses this same check to ignore hidden settings.
     */
    public boolean showsSetting(ItemStack stack, int setting) {
        if (mode(stack) == Mode.CAPTURE) return setting == 0;
        if (mode(stack) == Mode.PASTE && (setting == 2 || setting == 3 || setting == 4)) return false;
        return switch (setting) {
            case 1 -> !mode(stack).isHollow();
            case 2 -> true;
            // Fuzzy matching only matters for COPY, or when the material source is the clicked
            // block.
            case 3 -> mode(stack) == Mode.COPY || materialMode(stack) == MaterialMode.TARGET;
            case 4 -> materialMode(stack) == MaterialMode.SPECIFIED;
            case 5 -> mode(stack) == Mode.STAIRS || mode(stack) == Mode.STAIRS_DOWN;
            // Slots 6 to 8 are shown only when the mode maps that slot to a shape dimension, which
            // keeps shapeOption from returning null in the label and change paths.
            case 6, 7, 8 -> shapeOption(mode(stack), setting) != null;
            case PLACEMENT_SETTING -> mode(stack) != Mode.FILL_HOLE && mode(stack) != Mode.EXCHANGE;
            case EXCHANGE_MATCH_SETTING -> mode(stack) == Mode.EXCHANGE;
            case 11, 12 -> mode(stack) == Mode.PASTE;
            default -> true;
        };
    }

    @Nullable
    private static ShapeOption shapeOption(Mode mode, int setting) {
        return switch (mode) {
            case WALL -> setting == 6 ? ShapeOption.WALL_WIDTH : setting == 7 ? ShapeOption.WALL_HEIGHT : null;
            case FLOOR -> setting == 6 ? ShapeOption.FLOOR_WIDTH : setting == 7 ? ShapeOption.FLOOR_LENGTH : null;
            case CUBOID -> switch (setting) {
                case 6 -> ShapeOption.CUBOID_WIDTH;
                case 7 -> ShapeOption.CUBOID_HEIGHT;
                case 8 -> ShapeOption.CUBOID_LENGTH;
                default -> null;
            };
            case SPHERE -> setting == 6 ? ShapeOption.SPHERE_RADIUS : null;
            default -> null;
        };
    }

    /**
     * The maximum is 8 for the sphere radius and wallSize for every other dimension. Unset values
     * default to 5 for cuboid sides, 3 for the radius and the maximum for wall and floor sides,
     * and the clamp also pulls a cuboid default of 5 down when wallSize is smaller.
     */
    private int shapeDimension(ItemStack stack, ShapeOption option) {
        int max = option == ShapeOption.SPHERE_RADIUS ? MAX_SPHERE_RADIUS : wallSize;
        int initial = switch (option) {
            case CUBOID_WIDTH -> 5;
            case CUBOID_HEIGHT, CUBOID_LENGTH -> 5;
            case SPHERE_RADIUS -> 3;
            default -> max;
        };
        return Mth.clamp(number(data(stack), option.key, initial), 1, max);
    }

    /**
     * Each option holds a custom-data tag key and a translation-key suffix.
     */
    private enum ShapeOption {
        WALL_WIDTH("WallWidth", "wall_width"),
        WALL_HEIGHT("WallHeight", "wall_height"),
        FLOOR_WIDTH("FloorWidth", "floor_width"),
        FLOOR_LENGTH("FloorLength", "floor_length"),
        CUBOID_WIDTH("CuboidWidth", "cuboid_width"),
        CUBOID_HEIGHT("CuboidHeight", "cuboid_height"),
        CUBOID_LENGTH("CuboidLength", "cuboid_length"),
        SPHERE_RADIUS("SphereRadius", "sphere_radius");

        private final String key;
        private final String label;

        ShapeOption(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }

    public static ItemStack materialSample(ItemStack wand) {
        Item item = material(wand);
        return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
    }

    /**
     * Ignores settings that showsSetting hides. All other indices except 4 are written in one
     * CustomData.update call.
     */
    void changeSetting(Player player, InteractionHand hand, ItemStack wand, int setting, int direction) {
        if (!showsSetting(wand, setting)) return;
        // Index 4 cycles through the distinct block items found in nearest-slot order. With items
        // [A, B, C] and no current match, direction -1 picks C and direction +1 picks A; with a
        // current match at B, +1 picks C.
        if (setting == 4) {
            Set<Item> choices = new LinkedHashSet<>();
            for (Supply source : supplies(player, hand, null)) {
                if (source.stack().getItem() instanceof BlockItem) choices.add(source.stack().getItem());
            }
            if (!choices.isEmpty()) {
                List<Item> items = List.copyOf(choices);
                int current = items.indexOf(material(wand));
                selectMaterial(wand, items.get(Math.floorMod(current < 0 && direction < 0 ? -1 : current + direction, items.size())));
            }
            return;
        }
        // Inside this lambda, mode(wand), size(wand) and similar calls read the stack's data from
        // before this update, while the direct tag reads see the copy being edited.
        CustomData.update(DataComponents.CUSTOM_DATA, wand, tag -> {
            switch (setting) {
                case 0 -> {
                    tag.putInt("BuildMode", nextMode(mode(wand), direction).ordinal());
                    tag.putBoolean("NewModes", true);
                }
                // The range steps by direction and clamps instead of wrapping, so stepping up from
                // limit stays at limit.
                case 1 -> tag.putInt("BuildRange", Mth.clamp(size(wand) + direction, 1, limit));
                case 2 -> {
                    MaterialMode source = materialMode(wand);
                    // In EXCHANGE mode the material source only toggles between INVENTORY and
                    // SPECIFIED, whichever way the scroll goes; other modes cycle through all
                    // three sources.
                    int next = mode(wand) == Mode.EXCHANGE
                            ? (source == MaterialMode.INVENTORY ? MaterialMode.SPECIFIED : MaterialMode.INVENTORY).ordinal()
                            : Math.floorMod(source.ordinal() + direction, MaterialMode.values().length);
                    tag.putInt("MaterialMode", next);
                }
                case 3 -> tag.putBoolean("Fuzzy", !bool(tag, "Fuzzy", true));
                case 6, 7, 8 -> {
                    ShapeOption option = shapeOption(mode(wand), setting);
                    int max = option == ShapeOption.SPHERE_RADIUS ? MAX_SPHERE_RADIUS : wallSize;
                    // The value wraps within 1 to max. With max 5, stepping up from 5 gives 1 +
                    // floorMod(5, 5) = 1, and stepping down from 1 gives 1 + floorMod(-1, 5) = 5.
                    tag.putInt(option.key, 1 + Math.floorMod(shapeDimension(wand, option) - 1 + direction, max));
                }
                case PLACEMENT_SETTING -> tag.putBoolean("ReplaceBlocks", !bool(tag, "ReplaceBlocks", false));
                case EXCHANGE_MATCH_SETTING -> tag.putBoolean(FUZZY_EXCHANGE, !bool(tag, FUZZY_EXCHANGE, false));
                // The stair width wraps the same way within 1 to the wand's stairWidth.
                case 5 -> tag.putInt("StairWidth", 1 + Math.floorMod(stairWidth(wand) - 1 + direction, stairWidth));
                case 11 -> tag.putInt("TemplateRotation", Math.floorMod(number(tag, "TemplateRotation", 0) + direction, 4));
                case 12 -> tag.putBoolean("TemplateMirror", !bool(tag, "TemplateMirror", false));
                default -> throw new IllegalArgumentException("Invalid wand setting");
            }
        });
    }

    /**
     * Choosing a material also switches the source to SPECIFIED, so the chosen block is the one
     * used.
     */
    static void selectMaterial(ItemStack wand, Item item) {
        CustomData.update(DataComponents.CUSTOM_DATA, wand, tag -> {
            tag.putString("BuildMaterial", BuiltInRegistries.ITEM.getKey(item).toString());
            tag.putInt("MaterialMode", MaterialMode.SPECIFIED.ordinal());
        });
    }

    @Nullable
    public static InteractionHand heldHand(Player p) {
        if (p.getMainHandItem().getItem() instanceof BuildingWandItem) return InteractionHand.MAIN_HAND;
        if (p.getOffhandItem().getItem() instanceof BuildingWandItem) return InteractionHand.OFF_HAND;
        return null;
    }

    /**
     * Returns an empty plan when the config switch is off, when the player may not build, or when
     * the player is a spectator. Otherwise it gathers matching stock, builds mode-specific
     * candidate positions, and filters them in order through addPlacement until the budget is used
     * up.
     */
    public Plan plan(Level level, Player player, InteractionHand hand, ItemStack wand, BlockHitResult hit) {
        if (!Config.WANDS.get() || !player.getAbilities().mayBuild || player.isSpectator()) return new Plan(List.of());
        Mode mode = mode(wand);
        if (mode == Mode.CAPTURE) return new Plan(List.of());
        if (mode == Mode.PASTE) return templatePlan(level, player, hand, wand, hit);
        BlockPos origin = hit.getBlockPos();
        Direction face = hit.getDirection();
        BlockState reference = level.getBlockState(origin);
        boolean exchange = mode == Mode.EXCHANGE;
        // EXCHANGE plans nothing unless the clicked block itself can be exchanged.
        if (exchange && !canExchange(level, origin, reference)) return new Plan(List.of());
        MaterialMode sourceMode = materialMode(wand);
        Item target = reference.getBlock().asItem();
        // SPECIFIED uses the stored material, while TARGET and INVENTORY use the clicked block's
        // item. Family matching of stock is only possible with TARGET, but fuzzyFace, which steers
        // the face walk, comes from the exchange flag or the general fuzzy flag.
        Item wanted = sourceMode == MaterialMode.SPECIFIED ? material(wand) : target;
        boolean fuzzy = sourceMode == MaterialMode.TARGET && fuzzyMatching(wand);
        boolean fuzzyFace = exchange ? bool(data(wand), FUZZY_EXCHANGE, false) : fuzzyMatching(wand);
        // INVENTORY accepts any block item in the building-materials tag. The other sources accept
        // the wanted item or, when fuzzy, any block of the same family. The stable sort puts exact
        // matches ahead of family matches, so addPlacement tries them first.
        List<Supply> stock = supplies(player, hand, null).stream()
                .filter(supply -> supply.stack().getItem() instanceof BlockItem block && (sourceMode == MaterialMode.INVENTORY
                        ? supply.stack().is(BUILDING_MATERIALS)
                        : supply.stack().is(wanted) || fuzzy && matchesFamily(reference, block.getBlock().defaultBlockState())))
                .sorted(Comparator.comparing(supply -> fuzzy && !supply.stack().is(wanted)))
                .toList();
        // A creative player with no matching stock gets one virtual stack of the wanted item,
        // except in INVENTORY mode, which has no single wanted item.
        if (stock.isEmpty() && player.isCreative() && sourceMode != MaterialMode.INVENTORY && wanted instanceof BlockItem) {
            stock = List.of(new Supply(new ItemStack(wanted), null, List.of()));
        }
        if (stock.isEmpty()) return new Plan(List.of());

        List<BlockPos> candidates = new ArrayList<>();
        BlockPos start = origin.relative(face);
        Direction facing = player.getDirection();
        // Horizontal lines and shapes extend from the clicked side face, or, when the top or
        // bottom was clicked, in the direction the player faces.
        Direction forward = face.getAxis().isHorizontal() ? face : facing;
        // The 0.01 offset moves the point just below the feet into the block the player stands on,
        // so underfoot is true when that block was clicked.
        boolean underfoot = origin.equals(BlockPos.containing(player.getX(), player.getY() - 0.01D, player.getZ()));
        int size = size(wand);
        switch (mode) {
            case PATH -> {
                // On a top or bottom face the path starts beside the clicked block at its own
                // height instead of above or below it; size positions are laid in a straight line.
                BlockPos first = face.getAxis().isVertical() ? origin.relative(forward) : start;
                for (int i = 0; i < size; i++) candidates.add(first.relative(forward, i));
            }
            // COLUMN builds upward from the block in front of the face; on a top or bottom face
            // the axes coincide, so fittedLine gives just that one block.
            case COLUMN -> candidates = fittedLine(level, origin, face, Direction.UP, size);
            case STAIRS, STAIRS_DOWN -> {
                // Stairs run away from a clicked side face, along the player's facing when
                // standing on the clicked block, or toward the nearest edge of the clicked top or
                // bottom.
                Direction run = face.getAxis().isHorizontal() ? face : underfoot ? facing : nearestHorizontalEdge(hit);
                Direction across = run.getClockWise();
                int rise = mode == Mode.STAIRS ? 1 : -1;
                int width = stairWidth(wand);
                // Going down from a top face not underfoot starts one block higher, so step 1
                // lands beside origin at its own height: origin.above() moved one along the run
                // and then one down.
                BlockPos stairOrigin = mode == Mode.STAIRS_DOWN && face == Direction.UP && !underfoot ? origin.above() : origin;
                for (int step = 1; step <= size; step++) {
                    BlockPos center = stairOrigin.relative(run, step).above(step * rise);
                    // Each step adds width blocks centred on the run line; width 3 gives offsets
                    // 0, 1 and -1 across.
                    for (int x = 0; x < width; x++) candidates.add(center.relative(across, centeredOffset(x)));
                }
            }
            case WALL, FLOOR -> {
                boolean floor = mode == Mode.FLOOR;
                Direction across = forward.getClockWise();
                Direction along = floor ? forward : Direction.UP;
                // A floor not started from the top face begins beside the clicked block at its
                // height, and a wall begins at the block in front of the face. Width 3 and length
                // 2 give six positions.
                BlockPos first = floor && face != Direction.UP ? origin.relative(forward) : start;
                int width = shapeDimension(wand, shapeOption(mode, 6));
                int length = shapeDimension(wand, shapeOption(mode, 7));
                for (int row = 0; row < length; row++) {
                    for (int col = 0; col < width; col++) candidates.add(first.relative(along, row).relative(across, centeredOffset(col)));
                }
            }
            case TO_ME -> {
                // TO_ME draws a line from origin to the block under the player, only when the
                // slope is at most one block of rise per horizontal step. For dx 4, dz 2 and dy 1,
                // the steps give z offsets 1, 1, 2, 2 and y offsets 0, 1, 1, 1, ending on the
                // destination. The count is still capped by size below.
                BlockPos destination = BlockPos.containing(player.getX(), player.getY() - 0.01D, player.getZ());
                int dx = destination.getX() - origin.getX(), dz = destination.getZ() - origin.getZ(), dy = destination.getY() - origin.getY();
                int horizontal = Math.max(Math.abs(dx), Math.abs(dz));
                if (horizontal > 0 && Math.abs(dy) <= horizontal) for (int step = 1; step <= horizontal; step++) {
                    int x = origin.getX() + (int) Math.round((double) dx * step / horizontal);
                    int z = origin.getZ() + (int) Math.round((double) dz * step / horizontal);
                    int y = origin.getY() + (int) Math.round((double) dy * step / horizontal);
                    candidates.add(new BlockPos(x, y, z));
                }
            }
            case ROW -> candidates = fittedLine(level, origin, face, forward.getClockWise(), size);
            case FILL_HOLE -> {
                // The hole seed is the block beside origin, toward the clicked side face or toward
                // the nearest edge of a top or bottom click.
                Direction edge = face.getAxis().isHorizontal() ? face : nearestHorizontalEdge(hit);
                candidates = fillHole(level, origin.relative(edge));
            }
            case CUBOID, SPHERE -> {
                // Shapes start one block forward of origin, raised one block when the top face was
                // clicked.
                BlockPos base = origin.relative(forward);
                if (face == Direction.UP) base = base.above();
                if (mode == Mode.CUBOID) {
                    int width = shapeDimension(wand, ShapeOption.CUBOID_WIDTH);
                    int height = shapeDimension(wand, ShapeOption.CUBOID_HEIGHT);
                    int length = shapeDimension(wand, ShapeOption.CUBOID_LENGTH);
                    cuboid(candidates, base, forward, width, height, length);
                } else {
                    int radius = shapeDimension(wand, ShapeOption.SPHERE_RADIUS);
                    // Offsetting the centre by the radius forward and up makes the sphere's
                    // nearest and lowest points touch base.
                    sphere(candidates, base.relative(forward, radius).above(radius), radius);
                }
            }
            default -> {}
        }

        List<Placement> placements = new ArrayList<>();
        // Tracks how many items of each stock entry are still free to plan; addPlacement
        // decrements it.
        int[] remaining = stock.stream().mapToInt(supply -> supply.stack().getCount()).toArray();
        // Hollow shapes may use every candidate, while other modes cap at size; survival play also
        // caps at the total stock count.
        int max = mode.isHollow() ? candidates.size() : size;
        boolean infinite = player.isCreative();
        if (!infinite) max = Math.min(max, stock.stream().mapToInt(supply -> supply.stack().getCount()).sum());
        int budget = max;
        boolean replace = replacesBlocks(wand);
        List<Supply> materials = stock;
        // Returns true to keep walking and false once the budget is filled. Skipped spots return
        // true so later spots are still tried. Spots farther than reach are skipped, using squared
        // distance: reach 10 allows up to 100.
        Predicate<BlockPos> addPlacement = spot -> {
            if (!level.hasChunkAt(spot) || spot.distSqr(player.blockPosition()) > (long) reach * reach) return true;
            BlockState existing = level.getBlockState(spot);
            // EXCHANGE only replaces blocks whose face-side neighbour does not cover them with a
            // sturdy face.
            if (exchange && (!canExchange(level, spot, existing) || !isExposed(level, spot, face))) return true;
            // Materials are tried in stock order, and the first that yields a valid state wins the
            // spot.
            for (int i = 0; i < materials.size(); i++) {
                if (remaining[i] == 0 && !infinite) continue;
                ItemStack sample = materials.get(i).stack();
                BlockItem block = (BlockItem) sample.getItem();
                // Exchanging a block for the same block is pointless, so that material is passed
                // over for this spot.
                if (exchange && existing.is(block.getBlock())) continue;
                // A permission failure stops trying further materials for this spot.
                if (!canModify(level, player, face, sample, spot)) break;
                BlockPlaceContext context = placementContext(level, player, hand, hit, sample, spot, replace);
                if (!canPlaceAt(context, spot)) continue;
                BlockState state = block.getBlock().getStateForPlacement(context);
                // States with block entities and two-part blocks such as doors or beds are never
                // planned.
                if (state != null && (state.hasBlockEntity()
                        || state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                        || state.hasProperty(BlockStateProperties.BED_PART))) continue;
                // A spot already holding exactly the state this material would place needs
                // nothing, so the material loop ends without a placement.
                if (state != null && state.equals(existing)) break;
                if (state == null || !state.canSurvive(level, spot)
                        || !level.isUnobstructed(state, spot, CollisionContext.of(player))) continue;
                placements.add(new Placement(spot, state, block));
                remaining[i]--;
                break;
            }
            return placements.size() < budget;
        };
        // COPY walks the surface of the clicked block and fills the block in front of each surface
        // block, centred outward from the middle. EXCHANGE replaces the surface blocks themselves,
        // in discovery order.
        if (mode == Mode.COPY || exchange) walkFace(level, origin, face, reference, fuzzyFace, !exchange,
                exchange ? addPlacement : spot -> addPlacement.test(spot.relative(face)));
        else for (BlockPos pos : candidates) if (!addPlacement.test(pos)) break;
        return new Plan(List.copyOf(placements));
    }

    /**
     * Only hollow-shape wands paste. Entries are offset from the block in front of the hit face,
     * and at most size(wand) are planned. Survival placements are limited per item by the totals
     * summed across every supply, counted only for entries that pass the checks.
     */
    private Plan templatePlan(Level level, Player player, InteractionHand hand, ItemStack wand, BlockHitResult hit) {
        if (!hollowShapes) return new Plan(List.of());
        ArrayList<Placement> planned = new ArrayList<>();
        HashMap<Item, Integer> used = new HashMap<>();
        HashMap<Item, Integer> available = new HashMap<>();
        for (Supply supply : supplies(player, hand, null)) available.merge(supply.stack().getItem(), supply.stack().getCount(), Integer::sum);
        for (BuildingTemplate.Entry entry : BuildingTemplate.entries(wand)) {
            if (planned.size() >= size(wand)) break;
            BlockPos pos = hit.getBlockPos().relative(hit.getDirection()).offset(entry.offset());
            BlockState state = entry.state();
            if (!(state.getBlock().asItem() instanceof BlockItem item) || !canModify(level, player, hit.getDirection(), new ItemStack(item), pos)
                    || pos.distSqr(player.blockPosition()) > (long) reach * reach || level.getBlockState(pos).equals(state)) continue;
            int amount = available.getOrDefault(item, 0);
            if (!player.isCreative() && used.getOrDefault(item, 0) >= amount) continue;
            BlockPlaceContext context = placementContext(level, player, hand, hit, new ItemStack(item), pos, replacesBlocks(wand));
            if (!canPlaceAt(context, pos) || !state.canSurvive(level, pos) || !level.isUnobstructed(state, pos, CollisionContext.of(player))) continue;
            planned.add(new Placement(pos, state, item));
            used.merge(item, 1, Integer::sum);
        }
        return new Plan(List.copyOf(planned));
    }

    /**
     * Starts with the block in front of the face and grows outward in both directions along the
     * line, stopping each side at the first support without a sturdy face. With limit 5 it checks
     * distances 1 to 4 on each side, for at most 9 positions; if along shares the face's axis,
     * only the first block is returned.
     */
    private static List<BlockPos> fittedLine(Level level, BlockPos origin, Direction face, Direction along, int limit) {
        List<BlockPos> line = new ArrayList<>();
        line.add(origin.relative(face));
        if (along.getAxis() == face.getAxis()) return line;
        boolean positive = true, negative = true;
        for (int distance = 1; distance < limit && (positive || negative); distance++) {
            if (positive) {
                BlockPos support = origin.relative(along, distance);
                positive = supportsLine(level, support, face);
                if (positive) line.add(support.relative(face));
            }
            if (negative) {
                BlockPos support = origin.relative(along.getOpposite(), distance);
                negative = supportsLine(level, support, face);
                if (negative) line.add(support.relative(face));
            }
        }
        return line;
    }

    private static boolean supportsLine(Level level, BlockPos support, Direction face) {
        return level.hasChunkAt(support) && !level.isOutsideBuildHeight(support)
                && level.getBlockState(support).isFaceSturdy(level, support, face);
    }

    /**
     * Keeps only the shell: a point is skipped when it lies strictly inside on all three axes, so
     * 3×3×3 gives 26 positions. Width is centred with x - width/2, so width 4 spans offsets -2 to
     * 1.
     */
    private static void cuboid(List<BlockPos> candidates, BlockPos base, Direction forward, int width, int height, int length) {
        Direction across = forward.getClockWise();
        for (int y = 0; y < height; y++) for (int z = 0; z < length; z++) for (int x = 0; x < width; x++) {
            if (x != 0 && x != width - 1 && y != 0 && y != height - 1 && z != 0 && z != length - 1) continue;
            candidates.add(base.relative(forward, z).relative(across, x - width / 2).above(y));
        }
    }

    /**
     * Compares 4·d² against (2r−1)² and (2r+1)², which keeps points with r−0.5 ≤ d < r+0.5 using
     * integers only. For r = 1 the bounds are 1 and 9, so d² of 1 or 2 qualifies: 6 face
     * neighbours plus 12 edge neighbours, 18 in all.
     */
    private static void sphere(List<BlockPos> candidates, BlockPos center, int radius) {
        int inner = (2 * radius - 1) * (2 * radius - 1), outer = (2 * radius + 1) * (2 * radius + 1);
        for (int y = -radius; y <= radius; y++) for (int z = -radius; z <= radius; z++) for (int x = -radius; x <= radius; x++) {
            int distance = 4 * (x * x + y * y + z * z);
            if (distance >= inner && distance < outer) candidates.add(center.offset(x, y, z));
        }
    }

    /**
     * Flood-fills replaceable blocks horizontally from the seed, then extends each column downward
     * to its floor. Reaching an unloaded chunk, the world border, the radius limit, the depth
     * limit or the bottom of the build height abandons the whole hole, so an open area yields
     * nothing. The result is sorted by Y so that the lowest blocks are placed first.
     */
    private static List<BlockPos> fillHole(Level level, BlockPos seed) {
        if (!level.hasChunkAt(seed) || !level.getBlockState(seed).canBeReplaced()) return List.of();
        List<BlockPos> columns = new ArrayList<>();
        Queue<BlockPos> frontier = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        frontier.add(seed);
        visited.add(seed);
        while (!frontier.isEmpty()) {
            BlockPos current = frontier.remove();
            columns.add(current);
            for (Direction side : Direction.Plane.HORIZONTAL) {
                BlockPos neighbor = current.relative(side);
                if (!visited.add(neighbor)) continue;
                // Any unvisited neighbour, even one that is not replaceable, must be loaded and
                // inside the world border.
                if (!level.hasChunkAt(neighbor) || !level.getWorldBorder().isWithinBounds(neighbor)) return List.of();
                if (!level.getBlockState(neighbor).canBeReplaced()) continue;
                if (Math.abs(neighbor.getX() - seed.getX()) > MAX_HOLE_RADIUS || Math.abs(neighbor.getZ() - seed.getZ()) > MAX_HOLE_RADIUS) return List.of();
                frontier.add(neighbor);
            }
        }
        List<BlockPos> fill = new ArrayList<>();
        for (BlockPos column : columns) {
            BlockPos pos = column;
            for (int depth = 0; !level.isOutsideBuildHeight(pos) && level.getBlockState(pos).canBeReplaced(); pos = pos.below()) {
                // The check runs before the add, so a column may take up to MAX_HOLE_DEPTH blocks,
                // and one more replaceable block below that aborts.
                if (depth++ == MAX_HOLE_DEPTH) return List.of();
                fill.add(pos);
            }
            if (level.isOutsideBuildHeight(pos)) return List.of();
        }
        fill.sort(Comparator.comparingInt(Vec3i::getY));
        return fill;
    }

    private static Direction nearestHorizontalEdge(BlockHitResult hit) {
        // Picks the horizontal edge nearest to the hit point; for example, an offset of x 0.3 and
        // z -0.45 gives NORTH, because |z| is larger and z is negative.
        Vec3 offset = hit.getLocation().subtract(Vec3.atCenterOf(hit.getBlockPos()));
        if (Math.abs(offset.x) > Math.abs(offset.z)) return offset.x > 0.0D ? Direction.EAST : Direction.WEST;
        return offset.z > 0.0D ? Direction.SOUTH : Direction.NORTH;
    }

    // Maps 0, 1, 2, 3, 4, ... to 0, 1, -1, 2, -2, ... around the center.
    private static int centeredOffset(int index) {
        return ((index + 1) / 2) * (index % 2 == 0 ? -1 : 1);
    }

    private static boolean matchesFamily(BlockState target, BlockState source) {
        for (TagKey<Block> family : FUZZY_FAMILIES) if (target.is(family) && source.is(family)) return true;
        return false;
    }

    private static boolean matchesBlock(BlockState target, BlockState candidate, boolean fuzzy) {
        return candidate.is(target.getBlock()) || fuzzy && matchesFamily(target, candidate);
    }

    /**
     * Breadth-first walk over the four in-plane neighbours, perpendicular to the face, through
     * blocks that match the reference, dequeuing at most MAX_FACE_SCAN blocks. Unloaded neighbours
     * are marked visited and never entered. When centered is set, the found blocks are reordered
     * by squared distance to the centre of their bounding box, so a limited budget fills the
     * middle first. The walk stops as soon as the visitor returns false.
     */
    private static void walkFace(Level level, BlockPos origin, Direction face, BlockState reference, boolean fuzzy, boolean centered, Predicate<BlockPos> visitPlacement) {
        List<BlockPos> faceBlocks = new ArrayList<>();
        Queue<BlockPos> frontier = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        frontier.add(origin);
        visited.add(origin);
        for (int scanned = 0; scanned < MAX_FACE_SCAN && !frontier.isEmpty(); scanned++) {
            BlockPos current = frontier.remove();
            faceBlocks.add(current);
            for (Direction direction : Direction.values()) {
                if (direction.getAxis() == face.getAxis()) continue;
                BlockPos neighbor = current.relative(direction);
                if (!visited.add(neighbor) || !level.hasChunkAt(neighbor)) continue;
                BlockState adjacent = level.getBlockState(neighbor);
                if (matchesBlock(reference, adjacent, fuzzy)) frontier.add(neighbor);
            }
        }
        if (centered && !faceBlocks.isEmpty()) {
            double cx = (faceBlocks.stream().mapToInt(Vec3i::getX).min().orElse(0) + faceBlocks.stream().mapToInt(Vec3i::getX).max().orElse(0)) / 2.0D;
            double cy = (faceBlocks.stream().mapToInt(Vec3i::getY).min().orElse(0) + faceBlocks.stream().mapToInt(Vec3i::getY).max().orElse(0)) / 2.0D;
            double cz = (faceBlocks.stream().mapToInt(Vec3i::getZ).min().orElse(0) + faceBlocks.stream().mapToInt(Vec3i::getZ).max().orElse(0)) / 2.0D;
            faceBlocks.sort(Comparator.comparingDouble(p -> (p.getX() - cx) * (p.getX() - cx)
                    + (p.getY() - cy) * (p.getY() - cy) + (p.getZ() - cz) * (p.getZ() - cz)));
        }
        for (BlockPos pos : faceBlocks) if (!visitPlacement.test(pos)) return;
    }

    /**
     * Air, block entities, game-master blocks and unbreakable blocks (negative destroy speed) are
     * excluded, along with any block in the tier's incorrect-for-tool tag; the unrestricted tier
     * has no tag and skips that last check.
     */
    private boolean canExchange(Level level, BlockPos pos, BlockState state) {
        return !state.isAir() && !state.hasBlockEntity() && !(state.getBlock() instanceof GameMasterBlock)
                && state.getDestroySpeed(level, pos) >= 0.0F
                && (exchangeTier.incorrectBlocks == null || !state.is(exchangeTier.incorrectBlocks));
    }

    /**
     * The neighbour on the face side must be loaded and must not present a sturdy face back toward
     * pos.
     */
    private static boolean isExposed(Level level, BlockPos pos, Direction face) {
        BlockPos front = pos.relative(face);
        return level.hasChunkAt(front) && !level.getBlockState(front).isFaceSturdy(level, front, face.getOpposite());
    }

    /**
     * Replaceable states, crops, saplings and flowers count, but leaves, block entities and
     * anything holding a fluid do not.
     */
    private static boolean vegetation(BlockState state) {
        return !state.is(BlockTags.LEAVES) && !state.hasBlockEntity() && state.getFluidState().isEmpty()
                && (state.canBeReplaced() || state.is(BlockTags.CROPS) || state.is(BlockTags.SAPLINGS) || state.is(BlockTags.FLOWERS));
    }

    /**
     * BlockPlaceContext.at keeps the clicked position at pos only when pos is replaceable;
     * otherwise canPlaceAt sees a shifted position and fails. In that case, when replacing is on
     * or the spot holds vegetation, and the block is breakable and has no block entity, a
     * ReplacementContext is returned that clicks the centre of pos's hit-side face.
     */
    private static BlockPlaceContext placementContext(Level level, Player player, InteractionHand hand, BlockHitResult hit, ItemStack supply, BlockPos pos, boolean replace) {
        Direction face = hit.getDirection();
        BlockPlaceContext context = BlockPlaceContext.at(new BlockPlaceContext(level, player, hand, supply, hit), pos, face);
        if (canPlaceAt(context, pos)) return context;
        if (!replace && !vegetation(level.getBlockState(pos))) return context;
        BlockState existing = level.getBlockState(pos);
        if (existing.hasBlockEntity() || existing.getBlock() instanceof GameMasterBlock || existing.getDestroySpeed(level, pos) < 0.0F) return context;
        Vec3 contact = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5D, face.getStepY() * 0.5D, face.getStepZ() * 0.5D);
        return new ReplacementContext(level, player, hand, supply, new BlockHitResult(contact, face, pos, false));
    }

    /**
     * Forcing replaceClicked keeps the clicked position at pos and lets canPlace accept the
     * occupied block; build also checks for this type to demand break permission.
     */
    private static final class ReplacementContext extends BlockPlaceContext {
        ReplacementContext(Level level, Player player, InteractionHand hand, ItemStack supply, BlockHitResult hit) {
            super(level, player, hand, supply, hit);
            replaceClicked = true;
        }
    }

    private static boolean canPlaceAt(BlockPlaceContext context, BlockPos pos) {
        // Requires the context to still target pos, not the shifted neighbour, and the placement
        // rules to allow it there.
        return context.getClickedPos().equals(pos) && context.canPlace();
    }

    private static boolean canModify(Level level, Player player, Direction face, ItemStack supply, BlockPos pos) {
        // The position must be loaded, inside the world border and build height, interactable,
        // usable with the supply stack, and, for server players, allowed by the edit hook.
        return level.hasChunkAt(pos) && level.getWorldBorder().isWithinBounds(pos) && !level.isOutsideBuildHeight(pos)
                && level.mayInteract(player, pos) && player.mayUseItemAt(pos, face, supply)
                && (!(player instanceof ServerPlayer server) || Hooks.edit(server, pos));
    }

    /**
     * Main inventory slots are visited by distance from the wand's slot, with ties going to the
     * lower index under the stable sort; Inventory.SLOT_OFFHAND lies beyond the main slots, so an
     * off-hand wand visits them from the highest index down. The off-hand stack is added last, and
     * a null material accepts every stack.
     */
    private static List<Supply> supplies(Player player, InteractionHand hand, Item material) {
        List<Supply> supplies = new ArrayList<>();
        Inventory inventory = player.getInventory();
        int anchor = hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.SLOT_OFFHAND;
        IntStream.range(0, inventory.items.size()).boxed()
                .sorted(Comparator.comparingInt(slot -> Math.abs(slot - anchor)))
                .forEach(slot -> addSupplies(supplies, inventory.getItem(slot), material));
        addSupplies(supplies, player.getOffhandItem(), material);
        return supplies;
    }

    private static void addSupplies(List<Supply> supplies, ItemStack stack, Item material) {
        if (stack.isEmpty()) return;
        // Bag contents are copied once, and every matching copy shares that list and the bag
        // stack, so build can shrink a copy and write the whole list back.
        if (Hooks.bag(stack)) {
            List<ItemStack> contents = stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY)
                    .stream().map(ItemStack::copy).toList();
            for (ItemStack stored : contents) if (material == null || stored.is(material)) supplies.add(new Supply(stored, stack, contents));
        } else if (material == null || stack.is(material)) supplies.add(new Supply(stack, null, List.of()));
    }

    /**
     * bag is null and contents empty for a stack taken directly from the inventory.
     */
    private record Supply(ItemStack stack, ItemStack bag, List<ItemStack> contents) {}
    public record Placement(BlockPos pos, BlockState state, BlockItem item) {}
    public record Plan(List<Placement> placements) {}

    /**
     * Ordinals are persisted under BuildMode, while CYCLE_ORDER sets the scroll order
     * independently of the declaration order.
     */
    public enum Mode {
        PATH("path"), COLUMN("column"), STAIRS("stairs"), WALL("wall"), COPY("copy"), TO_ME("to_me"),
        STAIRS_DOWN("stairs_down"), ROW("row"), FILL_HOLE("fill_hole"), FLOOR("floor"), CUBOID("cuboid"),
        SPHERE("sphere"), EXCHANGE("exchange"), CAPTURE("capture"), PASTE("paste");

        private static final List<Mode> CYCLE_ORDER = List.of(COPY, EXCHANGE, FLOOR, WALL, ROW, FILL_HOLE, PATH,
                STAIRS, STAIRS_DOWN, TO_ME, COLUMN, CUBOID, SPHERE, CAPTURE, PASTE);
        private final String translationKey;

        Mode(String name) {
            this.translationKey = "item.equipment_works.building_wand.mode." + name;
        }

        /**
         * Hollow modes may use every candidate position instead of being capped at size, and they
         * hide the range setting.
         */
        boolean isHollow() {
            return this == CUBOID || this == SPHERE;
        }
    }

    /**
     * Each tier pairs the block tag it may not exchange with the pickaxe used to compute drops of
     * replaced blocks.
     */
    public enum ExchangeTier {
        IRON(BlockTags.INCORRECT_FOR_IRON_TOOL, Items.IRON_PICKAXE),
        DIAMOND(BlockTags.INCORRECT_FOR_DIAMOND_TOOL, Items.DIAMOND_PICKAXE),
        UNRESTRICTED(null, Items.NETHERITE_PICKAXE);

        private final TagKey<Block> incorrectBlocks;
        private final Item dropTool;

        ExchangeTier(TagKey<Block> incorrectBlocks, Item dropTool) {
            this.incorrectBlocks = incorrectBlocks;
            this.dropTool = dropTool;
        }
    }
}
