/*
 * When the other mod is loaded, three dynamic proxies are added to static hook lists that its
 * class exposes: one for grinding, one for the theme and one for the spawner. Each proxy handles
 * its one method by name, gives a label for toString, and returns null for anything else. Any
 * reflection failure is rethrown as an IllegalStateException, so the install fails outright.
 */
package dev.telsaria;

import java.lang.reflect.Proxy;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.neoforged.fml.ModList;

public final class EverydayIntegration {
	public static void install() {
		if (!ModList.get().isLoaded("everyday_works")) return;
		try {
			final Class<?> hooks = Class.forName("dev.pelmerix.Hooks");
			final Class<?> grinding = Class.forName("dev.pelmerix.Hooks$Grinding");
			((List<Object>) hooks.getField("GRINDING").get(null)).add(Proxy.newProxyInstance(
					grinding.getClassLoader(), new Class<?>[] {grinding}, (proxy, method, arguments) -> {
						// The arguments are the input stack and the player, and the result is the
						// assembled output of the first matching grinding recipe, or an empty
						// stack if none matches.
						if (method.getName().equals("grind")) {
							final ServerPlayer player = (ServerPlayer) arguments[1];
							final var input = new SingleRecipeInput((ItemStack) arguments[0]);
							return player.serverLevel().getRecipeManager()
									.getRecipeFor(TelsaRia.GRINDING_TYPE.get(), input, player.serverLevel())
									.map(recipe -> recipe.value().assemble(input, player.registryAccess()))
									.orElse(ItemStack.EMPTY);
						}
						return method.getName().equals("toString") ? "Factory Works grinding" : null;
					}));
			final Class<?> theme = Class.forName("dev.pelmerix.Hooks$ThemeProvider");
			((List<Object>) hooks.getField("THEMES").get(null)).add(Proxy.newProxyInstance(
					theme.getClassLoader(), new Class<?>[] {theme}, (proxy, method, arguments) -> {
						if (method.getName().equals("theme")) {
							// The boolean argument is written straight into the global Theme.runic
							// flag.
							Theme.runic = (Boolean) arguments[0];
							return null;
						}
						return method.getName().equals("toString") ? "Factory Works theme" : null;
					}));
						final Class<?> spawner = Class.forName("dev.pelmerix.Hooks$Spawner");
						((List<Object>) hooks.getField("SPAWNERS").get(null)).add(Proxy.newProxyInstance(
								spawner.getClassLoader(), new Class<?>[] {spawner}, (proxy, method, arguments) -> {
									if (!method.getName().equals("interact"))
										return method.getName().equals("toString") ? "Factory Works adaptive spawner" : null;
									// The arguments are the player, the block position and the
									// held stack.
									final var player = (ServerPlayer) arguments[0];
									final var position = (BlockPos) arguments[1];
									final var blockEntity = player.serverLevel().getBlockEntity(position);
									// This is true only when the block at the position is a
									// spawner-kind factory machine whose spawner accepts the
									// interaction, and it is false for any other block.
									return blockEntity instanceof final FactoryEntity machine
											&& machine.kind == TelsaRia.Kind.SPAWNER
											&& machine.spawner.interact(player, (ItemStack) arguments[2]);
								}));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Everyday Works integration failed", e);
		}
	}

	private EverydayIntegration() {
	}
}
