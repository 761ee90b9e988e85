// Stand-in for Minecraft's client: screen, player, level, input passed on as the game does, ticks and recorded frames.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.ItemModelShaper;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class Minecraft {

    private static Minecraft instance;

    @Nullable
    public Screen screen;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    public final Font font = new Font();
    /** The key mappings the game gives input to (the Controls list). */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    /** Modifier keys held during the input being passed on. */
    public boolean controlDown;
    public boolean shiftDown;
    /**
     * Fixed at 427 by 240, where the game derives the GUI size from the window and GUI scale.
     */
    private final int guiWidth = 427;
    private final int guiHeight = 240;
    private final ModelManager modelManager = new ModelManager();
    private final ItemRenderer itemRenderer = new ItemRenderer(new ItemModelShaper(modelManager));
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final MinecraftServer singleplayerServer;
    @Nullable
    private ClientPacketListener connection;

    public Minecraft(MinecraftServer singleplayerServer) {
        this.singleplayerServer = singleplayerServer;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Joins the integrated server as that player; the server's packets are applied on this client's thread. */
    public void joinWorld(String name, int permissionLevel) {
        GameProfile profile = new GameProfile(UUIDUtil.createOfflinePlayerUUID(name), name);
        Connection link = new Connection(0);
        link.receiver = packet -> execute(() -> {
            if (connection != null) connection.handle(packet);
        });
        level = new ClientLevel(singleplayerServer.overworld().dimension());
        player = new LocalPlayer(level, profile, permissionLevel);
        level.players().add(player);
        ServerPlayer onServer = singleplayerServer.connect(profile, permissionLevel, link);
        connection = new ClientPacketListener(this, onServer.connection, NetworkRegistry.channels());
    }

    /** Leaving the world, or being dropped by the server. */
    public void disconnect(Component reason) {
        if (connection == null) return;
        setScreen(null);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        connection.serverSide().getConnection().disconnect(reason);
        connection = null;
        player = null;
        level = null;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    /**
     * Always the constructor's server here, while the game returns null when no local world is
     * running.
     */
    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Waits until the server has handled what this client sent, then applies what came back. */
    public void waitForServer() {
        singleplayerServer.submit(() -> null);
        runTasks();
    }

    private void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /**
     * Posts no ScreenEvent.Opening and keeps null as no screen, while the game posts Opening and
     * shows the title or death screen for null without a level or with a dead player.
     */
    public void setScreen(@Nullable Screen next) {
        if (screen != null) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(screen));
            screen.removed();
        }
        screen = next;
        if (next != null) next.init(this, guiWidth, guiHeight);
    }

    /** A client tick: what arrived, then ClientTickEvent.Pre and Post. */
    public void tick() {
        runTasks();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** A key press: to the open screen (after ScreenEvent.KeyPressed.Pre); with none open, E opens the inventory, other keys go to the key mappings. */
    public void keyPress(int keyCode, boolean control) {
        controlDown = control;
        try {
            // E is fixed and opens the inventory at once, whereas the game uses the rebindable
            // inventory mapping on its next tick.
            if (screen == null && keyCode == GLFW.GLFW_KEY_E && player != null) {
                setScreen(new InventoryScreen(player));
            } else if (screen == null) {
                keyMappings.stream().filter(mapping -> mapping.getKey() == keyCode).forEach(KeyMapping::click);
            } else if (!NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, keyCode)).isCanceled()) {
                // Scancode and modifiers go as 0, where the game passes the real ones.
                screen.keyPressed(keyCode, 0, 0);
            }
        } finally {
            controlDown = false;
        }
    }

    /** A mouse click on the open screen, after ScreenEvent.MouseButtonPressed.Pre. */
    public void mouseClick(double mouseX, double mouseY, int button, boolean control, boolean shift) {
        controlDown = control;
        shiftDown = shift;
        try {
            if (screen != null && !NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, mouseX, mouseY, button)).isCanceled()) {
                screen.mouseClicked(mouseX, mouseY, button);
            }
        } finally {
            controlDown = false;
            shiftDown = false;
        }
    }

    /** One frame: the players' held items, then the open screen between ScreenEvent.Render.Pre and Post. */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        itemRenderer.drawn.clear();
        if (level != null && player != null) {
            trackPlayers();
            for (Player holder : level.players()) {
                itemRenderer.renderStatic(holder, holder.getMainHandItem(), holder == player ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                        : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, new PoseStack(), level, 0);
            }
        }
        if (screen != null) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, graphics, mouseX, mouseY));
            screen.render(graphics, mouseX, mouseY, 0);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY));
        }
        return graphics;
    }

    /** The other players in this level and what they hold, as the server tracks them to this client. */
    private void trackPlayers() {
        // Reads the server's players directly and rebuilds each RemotePlayer every frame, whereas
        // the game keeps entities updated from the server's packets.
        Map<GameProfile, ItemStack> seen = singleplayerServer.submit(() -> singleplayerServer.getPlayerList().getPlayers().stream()
                .filter(other -> other.level().dimension().equals(level.dimension()) && !other.getUUID().equals(player.getUUID()))
                .collect(Collectors.toMap(ServerPlayer::getGameProfile, other -> other.getMainHandItem().copy())));
        level.players().removeIf(other -> other != player);
        seen.forEach((profile, held) -> {
            RemotePlayer other = new RemotePlayer(level, profile);
            other.getInventory().setItem(0, held);
            level.players().add(other);
        });
    }
}
