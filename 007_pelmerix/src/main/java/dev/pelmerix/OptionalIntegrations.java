/*
 * When the "cybernetics" mod is loaded, lets that mod's abilities take food from food pouches in
 * the player's inventory. A dynamic proxy implements the mod's FoodSource interface and is
 * registered through reflection. peek picks the first usable food and writes the chosen pouch and
 * index into a shared array. consume then removes one item at that recorded place, so peek must
 * run before consume. Reflection failures are logged and the integration is skipped.
 */
package dev.pelmerix;

import java.lang.reflect.Proxy;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;

import org.slf4j.LoggerFactory;

public final class OptionalIntegrations {
    public static void install() {
        // Without the mod, none of its classes are looked up.
        if (!ModList.get().isLoaded("cybernetics")) return;
        try {
            var source = Class.forName("dev.cybernetics.Abilities$FoodSource");
            var chosen = new Object[2]; // the bag and index peek chose, which consume then takes one from
            // The proxy answers by method name: toString, peek and consume. Every other call
            // returns null.
            var adapter = Proxy.newProxyInstance(source.getClassLoader(), new Class<?>[] {source}, (proxy, method, args) -> {
                if (method.getName().equals("toString")) return "Everyday Works lunch containers";
                // Calls without arguments return null. For all others, the first argument is the
                // player.
                if (args == null || args.length == 0) return null;
                var player = (ServerPlayer) args[0];
                if (method.getName().equals("peek")) {
                    for (var bag : player.getInventory().items) {
                        if (!(bag.getItem() instanceof PouchItem pouch) || pouch.kind != PouchItem.Kind.FOOD) continue;
                        var items = PouchItem.contents(bag);
                        for (var food : items) {
                            var properties = food.getFoodProperties(player);
                            // Foods with no food properties, suspicious stew, and food with any
                            // harmful effect are skipped.
                            if (properties == null || food.is(Items.SUSPICIOUS_STEW)
                                || properties.effects().stream().anyMatch(effect -> !effect.effect().getEffect().value().isBeneficial())) {
                                continue;
                            }
                            // At full health, food that would overfill hunger is skipped. At food
                            // level 16 there is room for 4, so nutrition 6 is passed over.
                            if (player.getHealth() >= player.getMaxHealth()
                                && properties.nutrition() > 20 - player.getFoodData().getFoodLevel()) {
                                continue;
                            }
                            chosen[0] = bag;
                            // The caller gets a one-item copy, so the pouch stays unchanged until
                            // consume.
                            chosen[1] = items.indexOf(food);
                            return food.copyWithCount(1);
                        }
                    }
                    return ItemStack.EMPTY;
                } else if (method.getName().equals("consume")) {
                    // Only a recorded stack that is still a pouch in the inventory is changed. The
                    // index check covers a pouch that shrank after peek.
                    if (chosen[0] instanceof ItemStack bag && bag.getItem() instanceof PouchItem && player.getInventory().items.contains(bag)) {
                        var items = PouchItem.contents(bag);
                        if ((int) chosen[1] < items.size()) {
                            items.get((int) chosen[1]).shrink(1);
                            // Empty stacks are removed before the contents are written back.
                            items.removeIf(ItemStack::isEmpty);
                            PouchItem.store(bag, items);
                        }
                    }
                }
                return null;
            });
            var abilities = Class.forName("dev.cybernetics.Abilities");
            abilities.getMethod("registerFoodSource", source).invoke(null, adapter);
        } catch (ReflectiveOperationException exception) {
            LoggerFactory.getLogger("PelmeRix").warn("Cybernetics food integration unavailable", exception);
        }
    }
}
