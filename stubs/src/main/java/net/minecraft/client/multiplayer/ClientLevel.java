// Stand-in for Minecraft 1.21.1: the client level, sharing its server level's data; players seen as the local player.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel extends Level {
    private final ServerLevel serverLevel;

    public ClientLevel(ClientPacketListener connection, ServerLevel serverLevel) {
        super(serverLevel.dimension(), serverLevel.registryAccess(), true, serverLevel);
        this.serverLevel = serverLevel;
    }

    /** The server ticks the shared entities; the client runs its block entity tickers. */
    public void tickEntities() {
        tickBlockEntities();
    }

    @Override public RecipeManager getRecipeManager() { return serverLevel.getRecipeManager(); }

    @Override public Scoreboard getScoreboard() { return serverLevel.getScoreboard(); }

    /**
     * Entities come from the server level rather than from a client entity store as in vanilla,
     * with the server copy of the local player swapped for the local player.
     */
    @Override public Iterable<Entity> getAllEntities() {
        LocalPlayer local = Minecraft.getInstance().player;
        boolean here = local != null && local.level() == this;
        List<Entity> entities = new ArrayList<>();
        for (Entity entity : serverLevel.getAllEntities())
            entities.add(here && entity instanceof ServerPlayer && entity.getUUID().equals(local.getUUID()) ? local : entity);
        return entities;
    }
}
