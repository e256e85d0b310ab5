// Stand-in for Minecraft 1.21.1: the client's own player; its state is pulled from the server player each tick.
package net.minecraft.client.player;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends AbstractClientPlayer {
    /**
     * Only these four attributes are copied, while vanilla sends every client-synced attribute of
     * the player.
     */
    private static final List<Holder<Attribute>> SYNCED_ATTRIBUTES = List.of(Attributes.MAX_HEALTH, Attributes.MOVEMENT_SPEED,
            Attributes.BLOCK_INTERACTION_RANGE, Attributes.ENTITY_INTERACTION_RANGE);
    public final ClientPacketListener connection;
    protected final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection) {
        super(level, connection.getLocalGameProfile());
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public boolean isSpectator() { return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.SPECTATOR; }

    public boolean isCreative() { return minecraft.gameMode != null && minecraft.gameMode.getPlayerMode() == GameType.CREATIVE; }

    public void displayClientMessage(Component message, boolean actionBar) { connection.handleSystemChat(message, actionBar); }

    public void sendSystemMessage(Component message) { displayClientMessage(message, false); }

    /** Closes the menu here and on the server player. */
    public void closeContainer() {
        int containerId = containerMenu.containerId;
        clientSideCloseContainer();
        ServerPlayer server = minecraft.serverPlayer();
        // Vanilla's server closes its open menu on any close packet; this stub closes it only when
        // the ids match and it is not the inventory menu.
        if (server != null && server.containerMenu != server.inventoryMenu && server.containerMenu.containerId == containerId)
            server.doCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }

    public void setExperienceValues(float currentXP, int maxXP, int level) {
        experienceProgress = currentXP;
        totalExperience = maxXP;
        experienceLevel = level;
    }

    /** Stand-in: applies the server player's state (what the real client receives in packets). */
    public void pullFrom(ServerPlayer server) {
        // A dimension change here swaps only the level under the same player, where vanilla's
        // respawn handling builds a new level and a new LocalPlayer.
        if (!level().dimension().equals(server.level().dimension())) {
            ClientLevel level = new ClientLevel(connection, server.serverLevel());
            setLevel(level);
            minecraft.level = level;
        }
        xo = getX(); yo = getY(); zo = getZ();
        yRotO = getYRot(); xRotO = getXRot();
        setPos(server.getX(), server.getY(), server.getZ());
        setYRot(server.getYRot());
        setXRot(server.getXRot());
        setDeltaMovement(server.getDeltaMovement());
        setOnGround(server.onGround());
        setShiftKeyDown(server.isShiftKeyDown());
        if (server.isFallFlying() != isFallFlying()) {
            if (server.isFallFlying()) startFallFlying(); else stopFallFlying();
        }
        if (minecraft.gameMode != null) minecraft.gameMode.setLocalMode(server.gameMode.getGameModeForPlayer());
        for (Holder<Attribute> attribute : SYNCED_ATTRIBUTES) {
            AttributeInstance from = server.getAttribute(attribute), to = getAttribute(attribute);
            if (from == null || to == null) continue;
            to.setBaseValue(from.getBaseValue());
            for (AttributeModifier modifier : to.getModifiers()) to.removeModifier(modifier.id());
            for (AttributeModifier modifier : from.getModifiers()) to.addTransientModifier(modifier);
        }
        setHealth(server.getHealth());
        getFoodData().setFoodLevel(server.getFoodData().getFoodLevel());
        getFoodData().setSaturation(server.getFoodData().getSaturationLevel());
        setExperienceValues(server.experienceProgress, server.totalExperience, server.experienceLevel);
        Abilities from = server.getAbilities(), to = getAbilities();
        to.invulnerable = from.invulnerable;
        to.flying = from.flying;
        to.mayfly = from.mayfly;
        to.instabuild = from.instabuild;
        to.mayBuild = from.mayBuild;
        to.setFlyingSpeed(from.getFlyingSpeed());
        to.setWalkingSpeed(from.getWalkingSpeed());
        getInventory().selected = server.getInventory().selected;
        Map<Holder<MobEffect>, MobEffectInstance> effects = getActiveEffectsMap();
        effects.clear();
        for (MobEffectInstance effect : server.getActiveEffects()) effects.put(effect.getEffect(), new MobEffectInstance(effect));
    }
}
