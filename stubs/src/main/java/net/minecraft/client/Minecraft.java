// Stand-in for Minecraft 1.21.1: the client: registration events, client tick pulling state from the server player, one frame of drawing.
package net.minecraft.client;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.annotation.Nullable;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ClassPathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;

public class Minecraft {
    private static final List<RenderLevelStageEvent.Stage> STAGES = List.of(RenderLevelStageEvent.Stage.AFTER_SKY,
            RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, RenderLevelStageEvent.Stage.AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS,
            RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS, RenderLevelStageEvent.Stage.AFTER_ENTITIES,
            RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
            RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS, RenderLevelStageEvent.Stage.AFTER_PARTICLES,
            RenderLevelStageEvent.Stage.AFTER_WEATHER, RenderLevelStageEvent.Stage.AFTER_LEVEL);
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui;
    public final GameRenderer gameRenderer;
    public final KeyboardHandler keyboardHandler;
    public final MouseHandler mouseHandler;
    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public Screen screen;
    @Nullable public HitResult hitResult;
    @Nullable public MultiPlayerGameMode gameMode;
    private final Window window = new Window();
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final BlockColors blockColors = new BlockColors();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ItemRenderer itemRenderer;
    private final ModelManager modelManager;
    private final EntityRenderDispatcher entityRenderDispatcher;
    @Nullable private IntegratedServer singleplayerServer;
    @Nullable private ClientPacketListener connection;
    private int ticks;

    public Minecraft(File gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.gui = new Gui(this);
        this.keyboardHandler = new KeyboardHandler(this);
        this.mouseHandler = new MouseHandler(this);
        this.gameRenderer = new GameRenderer(this);
        ModLoader.postEvent(new RegisterKeyMappingsEvent(options));
        MenuScreens.init();
        ModLoader.postEvent(new RegisterClientExtensionsEvent());
        this.itemRenderer = new ItemRenderer(new BlockEntityWithoutLevelRenderer(blockEntityRenderDispatcher, entityModels));
        this.modelManager = new ModelManager(bakeModels());
        ModLoader.postEvent(new EntityRenderersEvent.RegisterRenderers());
        this.entityRenderDispatcher = new EntityRenderDispatcher(entityModels, itemRenderer);
        blockEntityRenderDispatcher.onResourceManagerReload(getResourceManager());
        ModLoader.postEvent(new EntityRenderersEvent.AddLayers(entityRenderDispatcher, entityModels));
        ModLoader.postEvent(new RegisterColorHandlersEvent.Block(blockColors));
        ModLoader.postEvent(new RegisterColorHandlersEvent.Item());
    }

    /** Every item's inventory model and every additional model, baked as an untextured unit cube, then offered to mods. */
    private static Map<ModelResourceLocation, BakedModel> bakeModels() {
        Set<ModelResourceLocation> additional = new LinkedHashSet<>();
        ModLoader.postEvent(new ModelEvent.RegisterAdditional(additional));
        Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
        for (ResourceLocation item : BuiltInRegistries.ITEM.keySet()) models.put(ModelResourceLocation.inventory(item), SimpleBakedModel.cube());
        for (ModelResourceLocation model : additional) models.put(model, SimpleBakedModel.cube());
        // Blocks with properties get no model here, while Minecraft bakes a model for every block
        // state.
        for (Block block : BuiltInRegistries.BLOCK) // blocks without properties: their one variant
            if (block.defaultBlockState().getValues().isEmpty()) models.put(new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(block), ""), SimpleBakedModel.cube());
        ModLoader.postEvent(new ModelEvent.ModifyBakingResult(models));
        return models;
    }

    public static Minecraft getInstance() { return instance; }

    /** Stand-in: joins the integrated server as this server player (same UUID), with a client level sharing its level's data. */
    public void joinSingleplayer(IntegratedServer server, ServerPlayer serverPlayer) {
        singleplayerServer = server;
        connection = new ClientPacketListener(this, serverPlayer.getGameProfile());
        level = new ClientLevel(connection, serverPlayer.serverLevel());
        gameMode = new MultiPlayerGameMode(this, connection);
        player = new LocalPlayer(this, level, connection);
        player.setId(serverPlayer.getId());
        serverPlayer.inventoryMenu.sendAllDataToRemote();
        player.pullFrom(serverPlayer);
        setScreen(null);
    }

    public void tick() {
        if (gameMode != null) gameMode.tick();
        ServerPlayer serverPlayer = serverPlayer();
        if (serverPlayer != null) player.pullFrom(serverPlayer);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        gui.tick();
        while (options.keyInventory.consumeClick()) if (screen == null && player != null) setScreen(new InventoryScreen(player));
        if (screen != null) screen.tick();
        if (level != null) level.tickEntities();
        if (player != null) player.tickCount++;
        pick(1.0F);
        ticks++;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Stand-in: the integrated server's player for the local player (what the real client reaches through packets). */
    @Nullable public ServerPlayer serverPlayer() {
        return singleplayerServer == null || player == null ? null : singleplayerServer.getPlayerList().getPlayer(player.getUUID());
    }

    /** The block or entity the player looks at, within its interaction ranges. */
    private void pick(float partialTick) {
        if (player == null || level == null) { hitResult = null; return; }
        double blockRange = player.blockInteractionRange(), entityRange = player.entityInteractionRange();
        double range = Math.max(blockRange, entityRange);
        Vec3 eye = player.getEyePosition(partialTick), view = player.getViewVector(partialTick);
        HitResult block = player.pick(range, partialTick, false);
        double limit = block.getType() == HitResult.Type.MISS ? range * range : block.getLocation().distanceToSqr(eye);
        Vec3 end = eye.add(view.scale(range));
        Entity target = null;
        Vec3 targetHit = null;
        AABB area = player.getBoundingBox().expandTowards(view.scale(range)).inflate(1.0);
        for (Entity entity : level.getEntities(player, area, e -> !e.isSpectator() && e.isPickable())) {
            // Unlike Minecraft's entity picking, the box is not grown by the entity's pick radius.
            AABB box = entity.getBoundingBox();
            Vec3 hit = box.contains(eye) ? eye : box.clip(eye, end).orElse(null);
            if (hit != null && hit.distanceToSqr(eye) < limit) {
                target = entity;
                targetHit = hit;
                limit = hit.distanceToSqr(eye);
            }
        }
        if (target != null)
            hitResult = limit <= entityRange * entityRange ? new EntityHitResult(target, targetHit) : miss(targetHit, view);
        else
            hitResult = block.getType() != HitResult.Type.MISS && block.getLocation().distanceToSqr(eye) <= blockRange * blockRange
                    ? block : miss(block.getLocation(), view);
    }

    private static HitResult miss(Vec3 location, Vec3 view) {
        return BlockHitResult.miss(location, Direction.getNearest(view.x, view.y, view.z), BlockPos.containing(location));
    }

    /** Stand-in: draws one frame (level stages with the entities, HUD, screen) and returns what the GUI drew. */
    public GuiGraphics renderFrame(float partialTick) {
        MultiBufferSource.BufferSource buffers = renderBuffers.bufferSource();
        buffers.clearDrawn();
        DeltaTracker delta = new DeltaTracker.DefaultValue(partialTick);
        boolean inWorld = player != null && level != null;
        if (inWorld) {
            pick(partialTick);
            gameRenderer.lightTexture().updateLightTexture(partialTick);
            Camera camera = new Camera();
            camera.setup(level, player, false, false, partialTick);
            PoseStack poseStack = new PoseStack();
            Matrix4f modelView = new Matrix4f().rotationXYZ((float) Math.toRadians(camera.getXRot()),
                    (float) Math.toRadians(camera.getYRot() + 180.0F), 0.0F);
            // Field of view is fixed at 70 degrees and the far plane at 1024; Minecraft takes them
            // from the FOV option and the render distance.
            Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0),
                    (float) window.getScreenWidth() / window.getScreenHeight(), 0.05F, 1024.0F);
            for (RenderLevelStageEvent.Stage stage : STAGES) {
                if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                    Vec3 cam = camera.getPosition();
                    entityRenderDispatcher.prepare(camera);
                    // Every entity is drawn here, the player included; Minecraft skips the
                    // camera's own entity in first person and those its culling rejects.
                    for (Entity entity : level.getAllEntities()) {
                        // Light here is the emission of the block at the eyes plus full or no sky
                        // light; Minecraft reads the level's block and sky light at the entity.
                        int light = LightTexture.pack(level.getBlockState(BlockPos.containing(entity.getEyePosition(partialTick))).getLightEmission(),
                                level.canSeeSky(entity.blockPosition()) ? 15 : 0);
                        // Position and yaw are the current ones, not interpolated between ticks by
                        // partialTick as in Minecraft.
                        entityRenderDispatcher.render(entity, entity.getX() - cam.x, entity.getY() - cam.y, entity.getZ() - cam.z,
                                entity.getYRot(), partialTick, poseStack, buffers, light);
                    }
                }
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, modelView, projection, ticks, delta, camera));
            }
            buffers.endBatch();
        }
        GuiGraphics guiGraphics = new GuiGraphics(this, buffers);
        if (inWorld && !NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(guiGraphics, delta)).isCanceled()) {
            gui.render(guiGraphics, delta);
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(guiGraphics, delta));
        }
        if (screen != null) {
            double scale = (double) window.getGuiScaledWidth() / window.getScreenWidth();
            int mouseX = (int) (mouseHandler.xpos() * scale), mouseY = (int) (mouseHandler.ypos() * scale);
            // Only ScreenEvent.Render.Post is posted here; NeoForge also posts a cancelable
            // ScreenEvent.Render.Pre before drawing the screen.
            screen.render(guiGraphics, mouseX, mouseY, partialTick);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, guiGraphics, mouseX, mouseY));
        }
        guiGraphics.flush();
        return guiGraphics;
    }

    /**
     * No ScreenEvent.Opening is posted here, so mods cannot cancel or replace the screen as under
     * NeoForge, and a null screen stays null where Minecraft would show the title screen without a
     * level.
     */
    public void setScreen(@Nullable Screen newScreen) {
        ClientHooks.clearGuiLayers(this);
        Screen old = screen;
        screen = newScreen;
        if (old != null && old != newScreen) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        if (newScreen != null) {
            KeyMapping.releaseAll();
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        } else if (player != null && player.containerMenu != player.inventoryMenu) {
            player.closeContainer();
        }
    }

    public void disconnect() {
        if (player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        Screen old = screen;
        screen = null;
        if (old != null) old.removed();
        player = null;
        level = null;
        gameMode = null;
        connection = null;
        hitResult = null;
        singleplayerServer = null;
    }

    @Nullable public IntegratedServer getSingleplayerServer() { return singleplayerServer; }

    /** The multiplayer server played on: none, the stand-in is single-player only. */
    @Nullable public ServerData getCurrentServer() { return null; }

    @Nullable public ClientPacketListener getConnection() { return connection; }

    public Window getWindow() { return window; }

    /**
     * Always true here; Minecraft reports whether the window has focus.
     */
    public boolean isWindowActive() { return true; }

    public TextureManager getTextureManager() { return textureManager; }

    public SoundManager getSoundManager() { return soundManager; }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    public EntityModelSet getEntityModels() { return entityModels; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }

    public BlockColors getBlockColors() { return blockColors; }

    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    /** The sprites of a texture atlas by name. */
    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) { return name -> new TextureAtlasSprite(atlas, name); }

    public ResourceManager getResourceManager() { return ClassPathResourceManager.CLIENT_RESOURCES; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public ModelManager getModelManager() { return modelManager; }
}
