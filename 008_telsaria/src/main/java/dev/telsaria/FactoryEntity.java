/*
 * Holds one machine's items, fluid tank, XP tank and energy, together with a set of helper state
 * objects that are each given this entity. The kind and tier, read from the block when the entity
 * is built, fix the slot count, the tank size and the accepted fluids. serverTick runs work(),
 * which dispatches by kind, then mirrors the result into the block's ACTIVE state. clientTick
 * animates the lid and the pipe visuals. Costs go through payCost, which draws first on the XP
 * tank and then on a crystal owner. Loading applies only the keys present, and the update tag adds
 * the viewer count and pipe visuals.
 */
package dev.telsaria;

import dev.telsaria.crafting.CrafterState;
import dev.telsaria.solar.SolarShieldItem;
import dev.telsaria.solar.SolarState;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/** One machine's state and work; its block's kind and tier decide its slots, tanks and tick. */
public class FactoryEntity extends BlockEntity implements MenuProvider {
    public final TelsaRia.Kind kind;
    public final int tier;
    public UUID owner;
    /**
     * Random at creation and replaced by the saved value on load.
     */
    public UUID identity = UUID.randomUUID();
    public boolean running, visualDirty;
    /**
     * On load, workWidth and workLength are kept at 1 or more.
     */
    public int progress, workWidth = 3, workLength = 3, latchColor = -1;
    /** The generator's burn ticks left. */
    public int fuel;
    /**
     * clientTick moves lid 0.1 a tick toward 1 while anyone views the machine and toward 0
     * otherwise. oldLid holds the previous tick's value.
     */
    public float lid, oldLid;
    /**
     * Counted by open and close, and sent to clients only through getUpdateTag.
     */
    private int viewers;
    public final ItemStackHandler items;
    /**
     * The XP tank holds 1000 mB of liquid XP only, which is 50 points at 20 mB each.
     */
    public final FluidTank fluid, xp = new FluidTank(1000, stack -> stack.getFluid().isSame(Liquids.XP.get()));
    public final EnergyStorage energy;
    public final PipeState pipe = new PipeState(this);
    public final PortSettings ports = new PortSettings(this);
    public final DeepStorage deep = new DeepStorage(this);
    public final StorageLink link = new StorageLink(this);
    public final AdaptiveSpawner spawner = new AdaptiveSpawner(this);
    public final BookShop bookShop = new BookShop(this);
    public final CrafterState crafting = new CrafterState(this);
    public final SolarState solar = new SolarState(this);
    public final PhaseState phase = new PhaseState(this);
    public final AtomicState atomic = new AtomicState(this);
    public final ChunkLoader chunkLoader = new ChunkLoader(this);
    public final FurnaceState furnace = new FurnaceState(this);
    public final Quarry quarry = new Quarry(this);

    public FactoryEntity(BlockPos pos, BlockState state) {
        super(TelsaRia.ENTITY.get(), pos, state);
        // The state's block must be a FactoryBlock, or these casts throw.
        kind = ((FactoryBlock) state.getBlock()).kind;
        tier = ((FactoryBlock) state.getBlock()).tier;
        // Any slot change marks the entity for saving.
        items = new ItemStackHandler(slots(kind, tier)) { @Override protected void onContentsChanged(int slot) { setChanged(); } };
        fluid = new FluidTank(switch (kind) {
            case ATOMIC -> 30_000;
            case PUMP -> 8_000;
            case PHASE, CONTROL, COMPRESSOR, LIFE_DRAINER -> 16_000;
            // Shifting by 2 per tier multiplies by 4: tier 0 holds 16,000, tier 1 holds 64,000 and
            // tier 2 holds 256,000.
            case TANK, DOPPEL_TANK -> 16_000 << 2 * tier;
            default -> 0;
        }, stack -> switch (kind) {
            case ATOMIC, CONTROL -> stack.getFluid().isSame(Liquids.SOUP.get());
            case PHASE -> !PhaseState.solid(stack).isEmpty();
            case COMPRESSOR -> stack.getFluid().isSame(Fluids.LAVA);
            case LIFE_DRAINER -> stack.getFluid().isSame(Liquids.XP.get());
            default -> true;
        });
        int capacity = kind == TelsaRia.Kind.BATTERY ? Config.BATTERY_CAPACITY.get() : 100_000;
        // Capacity also serves as the per-call limit for both receiving and extracting, and
        // storage starts empty.
        energy = new EnergyStorage(capacity, capacity, capacity, 0);
        // Only the autocrafter starts out running.
        running = kind == TelsaRia.Kind.AUTOCRAFTER;
    }

    /** Item slots: furnace 0-3 in, 4-7 out, 8 crystal; book shop 0 book, 1-8 payment, 9 crystal; a paying machine's crystal slot last. */
    public static int slots(TelsaRia.Kind kind, int tier) {
        return switch (kind) {
            // A chest's tier indexes this array, so it must be 0-3.
            case CHEST -> new int[] {54, 108, 144, 180}[tier];
            case QUARRY -> 27;
            case AUTOCRAFTER -> 18;
            case BOOK_SHOP -> 10;
            case FURNACE -> 9;
            case ATOMIC, PHASE, GRINDER -> 3;
            case COMPRESSOR -> 2;
            case CHUNK_LOADER, GENERATOR, PUMP, COLLECTOR, LIFE_DRAINER, SPAWNER -> 1;
            default -> 0;
        };
    }

    /**
     * Kinds listed here are the ones work() stops when the port settings forbid work.
     */
    public boolean processing() {
        return switch (kind) {
            case FURNACE, GRINDER, PHASE, QUARRY, COLLECTOR, PUMP, LIFE_DRAINER, SPAWNER, CHUNK_LOADER, COMPRESSOR -> true;
            default -> false;
        };
    }

    /** The slots as automation sees them from a side: inputs take, outputs give; with no side, every slot does both. */
    public IItemHandler port(Direction side) {
        if (side == null) return items;
        // Ranges are half-open. A furnace takes input into slots 0-3 and gives from 4-7, so its
        // crystal slot 8 is reached by neither. A compressor's slot 0 is both input and output,
        // and a quarry only gives.
        int[] io = switch (kind) { // first input, end of inputs, first output, end of outputs
            case FURNACE -> new int[] {0, 4, 4, 8};
            case ATOMIC -> new int[] {1, 2, 2, 3};
            case PHASE, GRINDER -> new int[] {0, 1, 1, 2};
            case QUARRY -> new int[] {0, 0, 0, 27};
            case COMPRESSOR -> new int[] {0, 1, 0, 1};
            case BOOK_SHOP -> new int[] {0, 9, 0, 0};
            case GENERATOR -> new int[] {0, 1, 0, 0};
            default -> new int[4];
        };
        return new IItemHandler() {
            @Override public int getSlots() { return items.getSlots(); }
            @Override public ItemStack getStackInSlot(int slot) { return items.getStackInSlot(slot); }
            @Override public int getSlotLimit(int slot) { return items.getSlotLimit(slot); }
            @Override public boolean isItemValid(int slot, ItemStack stack) { return slot >= io[0] && slot < io[1] && items.isItemValid(slot, stack); }
            // A rejected insert hands the stack back whole, meaning nothing went in.
            @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return slot >= io[0] && slot < io[1] ? items.insertItem(slot, stack, simulate) : stack; }
            @Override public ItemStack extractItem(int slot, int amount, boolean simulate) { return slot >= io[2] && slot < io[3] ? items.extractItem(slot, amount, simulate) : ItemStack.EMPTY; }
        };
    }

    /** A doppel chest's slots: its linked chest's, or as many empty ones that take nothing while unlinked. */
    public IItemHandler linkItems() {
        // An unlinked doppel chest gets a new empty handler on every call, and that handler
        // accepts nothing.
        return link.resolve() instanceof FactoryEntity chest ? chest.items
                : new ItemStackHandler(slots(TelsaRia.Kind.CHEST, tier)) { @Override public boolean isItemValid(int slot, ItemStack stack) { return false; } };
    }

    public boolean pay(boolean execute) { return payCost(Config.xp(kind), Config.energy(kind), execute); }

    /** Pays XP points and FE together, or nothing: points from the liquid XP (20 mB each), the rest from a bound crystal's owner. */
    public boolean payCost(int points, long fe, boolean execute) {
        // Example: 10 points with 150 mB stored gives tank = min(10, 7) = 7 and rest = 3, so the
        // crystal's owner must cover 3. With execute set, 140 mB is drained. Called with execute
        // false, it only checks affordability.
        int tank = Math.min(points, xp.getFluidAmount() / 20), rest = points - tank;
        ItemStack crystal = crystal();
        // Without a crystal, crystalPoints is 0, so any rest makes the payment fail.
        if (energy.getEnergyStored() < fe || rest > 0 && crystalPoints(crystal) < rest) return false;
        if (execute) { xp.drain(tank * 20, IFluidHandler.FluidAction.EXECUTE); energy.extractEnergy((int) fe, false); if (rest > 0) PowerCrystal.charge(level, crystal, rest); }
        return true;
    }

    /** The first bound Power Crystal among the machine's slots. */
    public ItemStack crystal() {
        // Unbound crystals are skipped.
        for (int slot = 0; slot < items.getSlots(); slot++)
            if (items.getStackInSlot(slot).getItem() instanceof PowerCrystal && PowerCrystal.ownerId(items.getStackInSlot(slot)) != null) return items.getStackInSlot(slot);
        return ItemStack.EMPTY;
    }

    /** The XP points a crystal's owner can give: their own while online, their mirror's balance while offline. */
    private int crystalPoints(ItemStack crystal) {
        Player online = crystal.isEmpty() ? null : PowerCrystal.owner(level, crystal);
        if (online != null) return PowerCrystal.xp(online);
        // A client-side level, or the lack of a crystal, counts as 0.
        return crystal.isEmpty() || !(level instanceof ServerLevel server) ? 0 : PlayerMirrors.get(server.getServer()).balance(PowerCrystal.ownerId(crystal));
    }

    public boolean payEnergy(int fe, boolean execute) { return payCost(0, fe, execute); }

    /** Work done a tick, a divisor of the machines' intervals. */
    public int speed() { return crystal().isEmpty() ? 1 : 2; }

    /** Whether the stack fits into the slot on top of what it holds. */
    public boolean output(int slot, ItemStack stack) {
        ItemStack held = items.getStackInSlot(slot);
        // Measured against the held item's own max stack size.
        return held.isEmpty() || ItemStack.isSameItemSameComponents(held, stack) && held.getCount() + stack.getCount() <= held.getMaxStackSize();
    }

    /** One operation done: an input used, the result added to the output slot. */
    public void finish(int in, int out, ItemStack result) {
        // Nothing here checks space, so callers test output() first. The result is copied, so the
        // caller's stack is never stored in the slot.
        items.extractItem(in, 1, false);
        ItemStack held = items.getStackInSlot(out);
        items.setStackInSlot(out, held.isEmpty() ? result.copy() : held.copyWithCount(held.getCount() + result.getCount()));
    }

    public void open() { viewers++; sync(); }

    /**
     * The count never drops below 0.
     */
    public void close() { viewers = Math.max(0, viewers - 1); sync(); }

    /** Hands stored FE to the neighbours that take it, through this machine's own energy ports. */
    public void pushEnergy() {
        for (Direction side : Direction.values()) {
            IEnergyStorage own = ports.energy(side, energy), target = level.getCapability(Capabilities.EnergyStorage.BLOCK, worldPosition.relative(side), side.getOpposite());
            // First simulates extracting everything stored through this side's port, then offers
            // that amount to the neighbour, and finally really extracts only what the neighbour
            // accepted.
            if (target != null && target.canReceive()) own.extractEnergy(target.receiveEnergy(own.extractEnergy(energy.getEnergyStored(), true), false), false);
        }
    }

    /** The shield item carrying this machine's sun. */
    public ItemStack solarItem() {
        ItemStack item = new ItemStack(TelsaRia.CONTENT.get("solar_shield").get());
        SolarShieldItem.power(item, solar.power);
        return item;
    }

    public void sync() {
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    void serverTick() {
        boolean active = work();
        // If work() removed this entity, the block state is left alone.
        if (isRemoved()) return;
        // Writing only when the value changes avoids a block update every tick. The write keeps
        // the same block, so FactoryBlock.onRemove does no cleanup.
        if (getBlockState().getValue(FactoryBlock.ACTIVE) != active) level.setBlock(worldPosition, getBlockState().setValue(FactoryBlock.ACTIVE, active), Block.UPDATE_ALL);
        // Lets the helpers ask for at most one client sync per tick.
        if (visualDirty) { visualDirty = false; sync(); }
    }

    /** One tick of the kind's work; true while the machine is active. */
    protected boolean work() {
        // A processing machine stopped by its ports also lets go of any loaded chunks.
        if (processing() && !ports.workAllowed()) { chunkLoader.release(); return false; }
        return switch (kind) {
            case FURNACE -> furnace.tick();
            case QUARRY -> quarry.tick();
            case COLLECTOR -> Collector.tick(this);
            case PUMP -> Pump.tick(this);
            case LIFE_DRAINER -> LifeDrainer.tick(this);
            case PHASE -> phase.tick();
            case ATOMIC -> atomic.tick();
            case SPAWNER -> spawner.tick();
            case CHUNK_LOADER -> chunkLoader.tick();
            case AUTOCRAFTER -> { crafting.tick(); yield running && !crafting.jobs.isEmpty(); }
            case SUN, SHIELD, HARVESTER, CONTROL, COMPRESSOR -> solar.tick();
            // The non-short-circuit | runs both steps every tick.
            case PIPE -> PipeNetwork.tick((ServerLevel) level, this) | BatchTransfer.deliver((ServerLevel) level, this);
            case GRINDER -> grind();
            case GENERATOR -> generate();
            case DOPPEL_TANK -> { // holds its linked tank's fluid as its own, for FactoryRenderer to draw
                FluidStack linked = link.resolve() instanceof FactoryEntity tank ? tank.fluid.getFluid() : FluidStack.EMPTY;
                // The tank is copied only when its fluid or amount differs, so an unchanged link
                // causes no sync.
                if (linked.getFluid() != fluid.getFluid().getFluid() || linked.getAmount() != fluid.getFluidAmount()) { fluid.setFluid(linked.copy()); sync(); }
                yield false;
            }
            default -> false;
        };
    }

    /** Grinds slot 0 into slot 1 by its grinding recipe every {@code grinder_ticks}. */
    private boolean grind() {
        if (!running) { progress = 0; return false; }
        SingleRecipeInput input = new SingleRecipeInput(items.getStackInSlot(0));
        ItemStack result = level.getRecipeManager().getRecipeFor(TelsaRia.GRINDING_TYPE.get(), input, level)
                .map(recipe -> recipe.value().assemble(input, level.registryAccess())).orElse(ItemStack.EMPTY);
        // A missing recipe, a full output or an unaffordable cost resets progress.
        if (result.isEmpty() || !output(1, result) || !pay(false)) { progress = 0; return false; }
        // If the real payment fails at the interval, progress is kept and the payment is tried
        // again next tick.
        if ((progress += speed()) >= Config.GRINDER_TICKS.get() && pay(true)) { progress = 0; finish(0, 1, result); }
        return true;
    }

    /** Burns fuel from slot 0 into {@code generator_rate} FE a tick while running, and hands the FE on. */
    private boolean generate() {
        int burn = items.getStackInSlot(0).getBurnTime(RecipeType.SMELTING);
        // New fuel is taken only when the previous fuel is spent and the storage has room; burn is
        // 0 for a non-fuel item.
        if (running && fuel == 0 && burn > 0 && energy.getEnergyStored() < energy.getMaxEnergyStored()) {
            // The remainder is read before extracting, and it is put in only if the slot then ends
            // up empty.
            ItemStack rest = items.getStackInSlot(0).getCraftingRemainingItem(); // a lava bucket's bucket
            fuel = burn;
            items.extractItem(0, 1, false);
            if (items.getStackInSlot(0).isEmpty()) items.setStackInSlot(0, rest);
        }
        boolean burning = running && fuel > 0;
        // receiveEnergy stops at capacity, so a full generator keeps burning its remaining fuel
        // without storing more.
        if (burning) { fuel--; energy.receiveEnergy(Config.GENERATOR_RATE.get(), false); }
        // Runs every tick, even when nothing is burning.
        pushEnergy();
        return burning;
    }

    void clientTick() {
        // The age stops at 100.
        if (pipe.visualAge < 100) pipe.visualAge++;
        oldLid = lid;
        // Ten ticks take the lid from closed to fully open.
        lid = Math.clamp(lid + (viewers > 0 ? .1f : -.1f), 0f, 1f);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        tag.put("Items", items.serializeNBT(registries));
        tag.put("Fluid", fluid.writeToNBT(registries, new CompoundTag()));
        tag.put("XP", xp.writeToNBT(registries, new CompoundTag()));
        tag.putInt("Energy", energy.getEnergyStored());
        if (owner != null) tag.putUUID("Owner", owner);
        tag.putUUID("Identity", identity);
        tag.putBoolean("Running", running); tag.putInt("Progress", progress); tag.putInt("WorkWidth", workWidth); tag.putInt("WorkLength", workLength);
        tag.putInt("LatchColor", latchColor); tag.putInt("Fuel", fuel); tag.putBoolean("Liquefying", phase.liquefying); tag.putInt("QuarryIndex", quarry.index);
        deep.save(tag, registries); crafting.save(tag, registries); link.save(tag); spawner.save(tag); pipe.save(tag, registries);
        ports.save(tag); solar.save(tag); atomic.save(tag); chunkLoader.save(tag); furnace.save(tag); bookShop.save(tag);
    }

    /** An absent key keeps the default, so an item's partial data (a link) applies alone. */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
        if (tag.contains("Fluid")) fluid.readFromNBT(registries, tag.getCompound("Fluid"));
        if (tag.contains("XP")) xp.readFromNBT(registries, tag.getCompound("XP"));
        // Energy is restored by draining the storage and then receiving the saved amount. The
        // receive limit is the capacity, so a saved amount above capacity is cut down.
        if (tag.contains("Energy")) { energy.extractEnergy(energy.getEnergyStored(), false); energy.receiveEnergy(tag.getInt("Energy"), false); }
        if (tag.hasUUID("Owner")) owner = tag.getUUID("Owner");
        if (tag.hasUUID("Identity")) identity = tag.getUUID("Identity");
        if (tag.contains("Running")) running = tag.getBoolean("Running");
        if (tag.contains("Progress")) progress = tag.getInt("Progress");
        if (tag.contains("WorkWidth")) workWidth = Math.max(1, tag.getInt("WorkWidth"));
        if (tag.contains("WorkLength")) workLength = Math.max(1, tag.getInt("WorkLength"));
        if (tag.contains("LatchColor")) latchColor = tag.getInt("LatchColor");
        if (tag.contains("Fuel")) fuel = tag.getInt("Fuel");
        if (tag.contains("Liquefying")) phase.liquefying = tag.getBoolean("Liquefying");
        if (tag.contains("QuarryIndex")) quarry.index = Math.max(0, tag.getInt("QuarryIndex"));
        // Only update tags carry this key, so clients get the count while saves never do.
        if (tag.contains("Viewers")) viewers = tag.getInt("Viewers");
        // Each helper loads only when one of its own keys is present.
        if (tag.contains("DeepStorage")) deep.load(tag, registries);
        if (tag.contains("ProductionJobs")) crafting.load(tag, registries);
        if (tag.contains("StorageLink")) link.load(tag);
        if (tag.contains("SpawnType")) spawner.load(tag);
        if (tag.contains("Pipe")) pipe.load(tag, registries);
        if (tag.contains("PipeVisualAge")) pipe.loadVisual(tag, registries);
        if (tag.contains("PortModes")) ports.load(tag);
        if (tag.contains("Solar")) solar.load(tag);
        if (tag.contains("Atomic")) atomic.load(tag);
        if (tag.contains("ChunkRadius")) chunkLoader.load(tag);
        if (tag.contains("FurnaceWork")) furnace.load(tag);
        if (tag.contains("ShopEnchantment")) bookShop.load(tag);
    }

    /** What clients get: the save, the pipe's last transfer and how many have the machine open. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the full save plus the pipe's visual data and the viewer count.
        CompoundTag tag = saveWithoutMetadata(registries);
        pipe.saveVisual(tag, registries);
        tag.putInt("Viewers", viewers);
        return tag;
    }

    @Override public Component getDisplayName() { return getBlockState().getBlock().getName(); }

    /**
     * FactoryBlock's default branch opens this menu.
     */
    @Override public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) { return new FactoryMenu(id, inventory, this); }
}
