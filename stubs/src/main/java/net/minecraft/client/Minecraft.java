// Stand-in for Minecraft's net.minecraft.client.Minecraft: the integrated client, following one server player; no window, drawing recorded.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StandInLog;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterCustomEnvironmentEffectRendererEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    static {
        // These hooks let a host drive this client by loading it on the mod bus, joining it as the
        // first server player and ticking it; the real client has none of this.
        StandInHost.clientLoading = INSTANCE::loadClient;
        StandInHost.clientJoin = player -> { if (INSTANCE.followed == null) INSTANCE.join(player); }; // the first player is this client's
        StandInHost.clientTick = INSTANCE::tick;
    }

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final Window window = new Window();
    /**
     * The partial tick is always 0 here, where the real tracker moves between ticks.
     */
    private final DeltaTracker deltaTracker = runsNormally -> 0.0F;
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final RenderTarget mainRenderTarget = new RenderTarget();
    private final TextureManager textureManager = new TextureManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    public final Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new HashMap<>();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(entityRenderers);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private ClientPacketListener connection;
    private ServerPlayer followed;

    public static Minecraft getInstance() { return INSTANCE; }

    /** Queues work for the client thread: it runs at the start of the next client tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void setScreen(Screen screen) {
        this.screen = screen;
        StandInLog.record("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\""));
        if (screen != null) screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public Window getWindow() { return window; }
    public DeltaTracker getDeltaTracker() { return deltaTracker; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public ClientPacketListener getConnection() { return connection; }
    public SoundManager getSoundManager() { return soundManager; }
    public MusicManager getMusicManager() { return musicManager; }
    public DebugScreenOverlay getDebugOverlay() { return debugOverlay; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    public TextureManager getTextureManager() { return textureManager; }
    public ItemModelResolver getItemModelResolver() { return itemModelResolver; }

    /** The client's loading events on the mod bus, in load order. */
    public void loadClient(IEventBus modBus) {
        modBus.post(new RegisterGuiLayersEvent(gui.layers));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(entityRenderers));
        modBus.post(new RegisterRenderPipelinesEvent());
        modBus.post(new RegisterCustomEnvironmentEffectRendererEvent(gameRenderer.skyboxRenderers));
    }

    /** The host joins this client to the world as the given server player. */
    public void join(ServerPlayer serverPlayer) {
        followed = serverPlayer;
        connection = new ClientPacketListener();
        follow();
    }

    /** The host disconnects this client. */
    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        followed = null;
        connection = null;
        level = null;
        player = null;
        screen = null;
    }

    /** One client tick: queued work, the local player catching up with the server player, then ClientTickEvent.Post. */
    public void tick() {
        // Queued work runs first, so a task queued during this tick's events waits for the next
        // tick.
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (followed != null) follow();
        if (player != null) player.input.tick();
        gameRenderer.tick();
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** One frame: the level, the HUD layers, then the open screen, into a recording GuiGraphicsExtractor. */
    public void frame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        if (level != null) {
            gameRenderer.renderLevel(deltaTracker);
            gui.extractRenderState(graphics, deltaTracker);
        }
        // The screen always gets mouse position 0,0.
        if (screen != null) screen.extractRenderState(graphics, 0, 0, deltaTracker.getGameTimeDeltaPartialTick(false));
    }

    private void follow() {
        // The client copies the server player directly instead of receiving packets, so after a
        // respawn or level change a new LocalPlayer replaces the old one.
        followed = followed.connection.player; // after a respawn, the connection's new player
        if (level == null || level.serverLevel() != followed.level()) level = new ClientLevel(followed.level());
        if (player == null || player.level() != level || player.shown() != followed) player = new LocalPlayer(level, followed);
        player.follow();
    }
}
