/*
 * Hooks this mod into two other mods through reflection, so neither is needed at compile time.
 * install always tries the grinding hook first, and each hook is set up only when ModList reports
 * its mod loaded. Each hook is a dynamic proxy that implements the other mod's interface and
 * answers calls by method name. Any reflection failure becomes an IllegalStateException, which
 * stops install. optional resolves an item id from the registry and returns the fallback when it
 * is not registered.
 */
package dev.braravia;

import java.lang.reflect.Proxy;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;

/** Optional hooks into sibling mods, installed only when those mods are loaded. */
public final class Integrations {
    public static Item optional(String id, Item fallback) {
        return BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(id)).orElse(fallback);
    }

    public static void install() {
        // Grinding is set up separately from the worker_golems check, so it can run when only
        // everyday_works is loaded.
        installGrinding();
        if (ModList.get().isLoaded("worker_golems")) {
            try {
                Class<?> type = Class.forName("dev.bratavio.WorkerHooks$HiveDrops");
                // Object's toString, hashCode and equals also go through this handler, so it
                // answers them with identity semantics; any other method name throws.
                Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (self, m, args) -> {
                    // args[0] and args[1] are taken as the level and position, and the result
                    // comes from Wax.harvest.
                    if (m.getName().equals("drops")) return Wax.harvest((ServerLevel) args[0], (BlockPos) args[1]);
                    if (m.getName().equals("toString")) return "Wild Works bloom wax";
                    if (m.getName().equals("hashCode")) return System.identityHashCode(self);
                    if (m.getName().equals("equals")) return self == args[0];
                    throw new UnsupportedOperationException(m.getName());
                });
                // hiveDrops is static, so it is invoked with a null receiver and is given the
                // proxy.
                Class.forName("dev.bratavio.WorkerHooks").getMethod("hiveDrops", type).invoke(null, proxy);
            } catch (ReflectiveOperationException e) { throw new IllegalStateException("Worker hive integration", e); }
        }
    }

    private static void installGrinding() {
        if (!ModList.get().isLoaded("everyday_works")) return;
        try {
            Class<?> type = Class.forName("dev.pelmerix.Hooks$Grinding");
            Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (self, m, args) -> {
                if (m.getName().equals("grind")) {
                    ItemStack in = (ItemStack) args[0];
                    // Wardbloom grinds to this mod's energetic dust. Tetherbloom grinds to the
                    // other mod's dust, or to an AIR stack, which counts as empty, when that item
                    // is not registered.
                    if (in.is(BraraVia.item("wardbloom"))) return new ItemStack(BraraVia.item("energetic_dust"));
                    if (in.is(BraraVia.item("tetherbloom")))
                        return new ItemStack(optional("everyday_works:tetherbloom_dust", Items.AIR));
                    return ItemStack.EMPTY;
                }
                if (m.getName().equals("toString")) return "Wild Works bloom grinding";
                if (m.getName().equals("hashCode")) return System.identityHashCode(self);
                // Every method not matched above, including equals, ends here and compares the
                // proxy with the first argument by identity.
                return self == args[0];
            });
            ((List<Object>) Class.forName("dev.pelmerix.Hooks").getField("GRINDING").get(null)).add(proxy);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Everyday grinding integration", e);
        }
    }
}
