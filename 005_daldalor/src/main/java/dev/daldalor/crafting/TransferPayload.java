/*
 * Moves ingredients for one chosen crafting recipe from a station's source slots into its square
 * crafting grid, driven by a client-to-server payload carrying a menu id, a recipe id and a
 * maximum flag. The handler runs execute on the server main thread for server players only.
 * execute checks the player, menu, recipe and grid in turn, has CraftingTransfer plan new grid and
 * source contents on copies, and confirms the planned grid matches the recipe and fits each slot.
 * Only after every check passes does it write the plan into the real slots and sync the menu.
 */
package dev.daldalor.crafting;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.level.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

@EventBusSubscriber(modid = "recipe_tree", bus = EventBusSubscriber.Bus.MOD)
public record TransferPayload(int menuId, ResourceLocation recipe, boolean maximum)
        implements CustomPacketPayload {
    public static final Type<TransferPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("recipe_tree", "transfer"));

    public static final StreamCodec<RegistryFriendlyByteBuf, TransferPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, TransferPayload::menuId,
                    ResourceLocation.STREAM_CODEC, TransferPayload::recipe,
                    ByteBufCodecs.BOOL, TransferPayload::maximum,
                    TransferPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1")
                .playToServer(TYPE, CODEC,
                        (payload, context) -> context.enqueueWork(() -> {
                            if (context.player() instanceof ServerPlayer player) {
                                execute(player, payload);
                            }
                        }));
    }

    public static void execute(ServerPlayer player, TransferPayload payload) {
        if (player.isSpectator()) return;
        AbstractContainerMenu menu = player.containerMenu;
        var template = CraftingStations.find(menu, player);
        // A missing station gives width 0, which the check below rejects before template is
        // dereferenced.
        int width = template == null ? 0 : template.width();
        if (menu.containerId != payload.menuId || width == 0 || !menu.stillValid(player)
                || !menu.getCarried().isEmpty()) return;

        var holder = player.server.getRecipeManager().byKey(payload.recipe).orElse(null);
        // The recipe must be a non-special crafting recipe whose result item is enabled in this
        // level's feature set.
        if (!(holder != null
                && holder.value() instanceof CraftingRecipe recipe
                && !recipe.isSpecial()
                && recipe.getResultItem(player.registryAccess()).isItemEnabled(player.level().enabledFeatures()))) {
            return;
        }
        // Under limited crafting the player must already have this recipe in their recipe book.
        if (player.level().getGameRules().getBoolean(GameRules.RULE_LIMITED_CRAFTING)
                && !player.getRecipeBook().contains(holder)) return;

        List<Slot> inputs = template.inputs();
        // The grid must be square at the station's width; width 3 needs exactly 9 slots, the size
        // CraftingInput.of(3, 3, ...) reads below.
        if (inputs.size() != width * width
                || inputs.stream().anyMatch(slot -> !slot.mayPickup(player))) return;
        List<Slot> sources = CraftingStations.sources(menu, player, template);

        List<ItemStack> inventory = sources.stream().map(slot -> slot.getItem().copy()).toList();
        // The planner works on copies, so a null plan, meaning no transfer is possible, leaves the
        // real slots untouched.
        CraftingTransfer.Plan previewed = CraftingTransfer.plan(recipe, width, inventory,
                inputs.stream().map(slot -> slot.getItem().copy()).toList(),
                payload.maximum, sources);
        // The planned grid must actually satisfy the recipe before anything is committed.
        if (previewed == null || !recipe.matches(
                CraftingInput.of(width, width, previewed.grid()), player.level())) return;
        // Each non-empty planned stack must be accepted by its grid slot; one refusal aborts
        // before any write.
        for (int i = 0; i < inputs.size(); i++) {
            if (!previewed.grid().get(i).isEmpty()
                    && !inputs.get(i).mayPlace(previewed.grid().get(i))) return;
        }

        // Index i lines up with sources because inventory was built from them in order; only
        // differing slots are set.
        for (int i = 0; i < inventory.size(); i++) {
            if (!ItemStack.matches(sources.get(i).getItem(), previewed.inventory().get(i)))
                sources.get(i).set(previewed.inventory().get(i));
        }
        // Every grid slot is set, empty planned entries included, so leftovers not in the plan are
        // replaced.
        for (int i = 0; i < inputs.size(); i++) {
            inputs.get(i).set(previewed.grid().get(i));
        }
        player.getInventory().setChanged();
        // Sends the changed slots to the client.
        menu.broadcastChanges();
    }
}
