// Stand-in for Minecraft's server: three levels, the players, the commands and a 20-tick-a-second loop on its own thread.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

public class MinecraftServer {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static volatile MinecraftServer current;

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread serverThread = new Thread(this::runServer, "Server thread");
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile boolean running = true;

    public MinecraftServer() {
        for (ResourceKey<Level> key : new ResourceKey[] {Level.OVERWORLD, Level.NETHER, Level.END}) {
            levels.put(key, new ServerLevel(key));
        }
    }

    /** The running server, as NeoForge's lifecycle hooks give it. */
    public static MinecraftServer getCurrent() {
        return current;
    }

    /** Registers the commands, then starts the server thread and waits for ServerStartedEvent. */
    public void start() {
        current = this;
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        serverThread.start();
        try {
            started.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void runServer() {
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
        LOGGER.info("Done! The server is running");
        started.countDown();
        while (running) {
            long start = System.nanoTime();
            tickServer();
            // Waits out the rest of the 50 ms, and a late tick is never made up, whereas Minecraft
            // runs ticks back to back to catch up when it falls behind.
            LockSupport.parkNanos(50_000_000L - (System.nanoTime() - start));
        }
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        LOGGER.info("Stopping server");
    }

    /** One tick: Pre, every level's entities, the players' connections, Post; then the queued tasks. */
    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        levels.values().forEach(ServerLevel::tick);
        playerList.getPlayers().forEach(player -> player.connection.tick());
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        for (Runnable task; (task = tasks.poll()) != null; ) {
            try {
                task.run();
            } catch (RuntimeException e) {
                LOGGER.error("Task on the server thread failed", e);
            }
        }
    }

    public void execute(Runnable task) {
        // Always queues the task for the end of a tick, whereas Minecraft's execute runs it at
        // once when called on the server thread.
        tasks.add(task);
    }

    /** Runs on the server thread and waits for the result. */
    public <T> T submit(Supplier<T> work) {
        // Returns the result itself and blocks, whereas Minecraft's submit hands back a
        // CompletableFuture without waiting.
        if (Thread.currentThread() == serverThread) return work.get();
        CompletableFuture<T> result = new CompletableFuture<>();
        execute(() -> {
            try {
                result.complete(work.get());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.join();
    }

    /** Stops the loop; ServerStoppingEvent is posted on the server thread as it ends. */
    public void halt() {
        running = false;
        if (Thread.currentThread() == serverThread) return;
        try {
            serverThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A player logs in from whatever is at the other end of the connection. */
    public ServerPlayer connect(GameProfile profile, int permissionLevel, Connection connection) {
        return submit(() -> playerList.placeNewPlayer(connection, profile, permissionLevel));
    }

    /** The console: permission 4, feedback to the log, failures as errors. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, "Server", 4, message -> {
            if (message instanceof MutableComponent m && m.styles.contains(ChatFormatting.RED)) LOGGER.error(message.getString());
            else LOGGER.info(message.getString());
        });
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getPlayerCount() {
        return playerList.getPlayers().size();
    }

    public Thread getRunningThread() {
        return serverThread;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Commands getCommands() {
        return commands;
    }
}
