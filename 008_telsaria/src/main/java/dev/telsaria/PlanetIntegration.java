/*
 * When a specific optional mod is loaded, registers a reflective proxy that lets that mod ask
 * whether a stack is the power crystal, who owns it, and to charge that owner experience. An
 * online player is charged from live XP and an offline one from the PlayerMirrors balance. Neither
 * charge may leave the owner with less than the XP the requested level needs.
 */
package dev.telsaria;

import java.lang.reflect.Proxy;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

public final class PlanetIntegration {
    public static void install() {
        if (!ModList.get().isLoaded("pocket_planets")) return;
        try {
            Class<?> providerType = Class.forName("dev.cyvaren.PlanetPower$Provider");
            // The provider interface is loaded by name, so it is only touched when the mod is
            // present. Calls are routed by method name, and Object's methods are handled so the
            // proxy can be compared and hashed.
            Object provider = Proxy.newProxyInstance(providerType.getClassLoader(), new Class<?>[]{providerType}, (proxy, method, args) -> switch (method.getName()) {
                case "accepts" -> ((ItemStack) args[0]).is((Item) TelsaRia.CONTENT.get("power_crystal").get());
                case "owner" -> PowerCrystal.ownerId((ItemStack) args[0]);
                case "pay" -> pay((MinecraftServer) args[0], (UUID) args[1], (Integer) args[2], (Integer) args[3], (Boolean) args[4]);
                case "toString" -> "Factory Works online/offline planet XP";
                case "hashCode" -> System.identityHashCode(proxy);
                case "equals" -> proxy == args[0];
                default -> throw new UnsupportedOperationException(method.getName());
            });
            // Any reflective failure becomes an IllegalStateException, which ends install instead
            // of leaving it half done.
            Class.forName("dev.cyvaren.PlanetPower")
                    .getMethod("register", providerType).invoke(null, provider);
        } catch (ReflectiveOperationException exception) { throw new IllegalStateException("Planet XP integration failed", exception); }
    }

    /**
     * With simulate true this only checks whether the charge would succeed. A null owner or
     * negative inputs fail.
     */
    public static boolean pay(MinecraftServer server, UUID owner, int required, int points, boolean simulate) {
        if (owner == null || points < 0 || required < 0) return false;
        // reserve is the total XP needed to reach level required on the vanilla level curve. For
        // example, required 10 gives 100+60=160, and required 20 gives (2000-1620+720)/2=550.
        long level = required, reserve = level <= 16 ? level * level + 6 * level :
                level <= 31 ? (5 * level * level - 81 * level + 720) / 2 : (9 * level * level - 325 * level + 4440) / 2;
        ServerPlayer online = server.getPlayerList().getPlayer(owner);
        if (online != null) {
            // Subtracting in long keeps a large points value from wrapping the comparison.
            if ((long) PowerCrystal.xp(online) - points < reserve) return false;
            if (!simulate) online.giveExperiencePoints(-points);
            return true;
        }
        PlayerMirrors mirrors = PlayerMirrors.get(server);
        // An offline charge needs the owner's authorisation and a mirrored balance that stays at
        // or above reserve after the charge.
        if (!mirrors.authorisedOffline(owner) || (long) mirrors.balance(owner) - points < reserve) return false;
        // spend must report that exactly points were deducted; any other result throws instead of
        // returning success.
        if (!simulate && mirrors.spend(owner, points) != points) throw new IllegalStateException("Offline planet debit was not atomic");
        return true;
    }
    private PlanetIntegration() {}
}
