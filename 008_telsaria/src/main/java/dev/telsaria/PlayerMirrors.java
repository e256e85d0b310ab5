/*
 * Keeps, per authorised player, the experience points they had when they last logged out, stored
 * as world saved data on the overworld. While the player is offline, balance and spend draw on
 * that stored amount. When they log back in, their experience is set to whatever remains. Only
 * players added through authorise are tracked; the login and logout handlers ignore everyone else.
 */
package dev.telsaria;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "factory_works")
public final class PlayerMirrors extends SavedData {
    /**
     * points is meaningful to balance and spend only while offline is true.
     */
    public static final class Account { public int points; public boolean offline; }
    private final Map<UUID, Account> accounts = new HashMap<>();

    public static PlayerMirrors get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(PlayerMirrors::new, PlayerMirrors::load), "factory_works_player_mirrors");
    }
    /**
     * Keeps an existing account unchanged if one is already there.
     */
    public void authorise(ServerPlayer player) { accounts.computeIfAbsent(player.getUUID(), ignored -> new Account()); setDirty(); }
    public void revoke(ServerPlayer player) { accounts.remove(player.getUUID()); setDirty(); }
    public void logout(ServerPlayer player) {
        Account account = accounts.get(player.getUUID());
        // Snapshots the experience value that PowerCrystal.xp reports at the moment of logout.
        if (account != null) { account.points = PowerCrystal.xp(player); account.offline = true; setDirty(); }
    }
    public void login(ServerPlayer player) {
        Account account = accounts.get(player.getUUID());
        if (account != null && account.offline) {
            int points = account.points; account.offline = false;
            // Removes the player's current experience, then grants what is left. Example: logged
            // out with 500, 200 spent while offline, so the player logs in with 300.
            player.giveExperiencePoints(-PowerCrystal.xp(player)); player.giveExperiencePoints(points); setDirty();
        }
    }
    public int balance(UUID owner) {
        Account account = accounts.get(owner); return account != null && account.offline ? account.points : 0;
    }
    /**
     * Returns the amount actually taken, clamped into 0..points. Example: 80 held, 100 asked gives
     * 80. It is 0 for an unknown or online player.
     */
    public int spend(UUID owner, int amount) {
        Account account = accounts.get(owner);
        if (account == null || !account.offline) return 0;
        int used = Math.min(Math.max(0, amount), account.points); account.points -= used;
        if (used > 0) setDirty(); return used;
    }
    public boolean authorisedOffline(UUID owner) { Account account = accounts.get(owner); return account != null && account.offline; }

    /** Highest experience level whose total point cost does not exceed the given points. */
    public static int levelForPoints(int points) {
        // Binary search for the largest level whose threshold is within points. Any points value
        // below 7, negative ones included, gives 0.
        int low = 0, high = 100_000;
        while (low < high) {
            // Rounding the midpoint up keeps the loop moving when low is set to mid; rounding down
            // could loop forever once high is low + 1.
            int mid = (low + high + 1) / 2;
            // Long arithmetic, because 9 * 100000 * 100000 does not fit in an int. Example: level
            // 1 costs 1 + 6 = 7, level 2 costs 16, and level 17 costs (1445 - 1377 + 720) / 2 =
            // 394.
            long threshold = mid <= 16 ? (long) mid * mid + 6L * mid :
                    mid <= 31 ? (5L * mid * mid - 81L * mid + 720L) / 2L : (9L * mid * mid - 325L * mid + 4440L) / 2L;
            if (threshold <= points) low = mid; else high = mid - 1;
        }
        return low;
    }

    @SubscribeEvent public static void left(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) get(player.server).logout(player);
    }
    @SubscribeEvent public static void joined(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) get(player.server).login(player);
    }

    @Override public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        accounts.forEach((uuid, account) -> { CompoundTag entry = new CompoundTag();
            entry.putUUID("Owner", uuid); entry.putInt("Points", account.points); entry.putBoolean("Offline", account.offline);
            list.add(entry); });
        tag.put("Accounts", list); return tag;
    }
    public static PlayerMirrors load(CompoundTag tag, HolderLookup.Provider registries) {
        PlayerMirrors result = new PlayerMirrors();
        for (Tag value : tag.getList("Accounts", Tag.TAG_COMPOUND)) { CompoundTag entry = (CompoundTag) value;
            // Entries without an owner UUID are skipped, and negative points are raised to 0.
            if (!entry.hasUUID("Owner")) continue; Account account = new Account();
            account.points = Math.max(0, entry.getInt("Points")); account.offline = entry.getBoolean("Offline");
            result.accounts.put(entry.getUUID("Owner"), account); }
        return result;
    }
}
