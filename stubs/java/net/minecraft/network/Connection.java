// Stand-in for Minecraft's Connection: keeps what is sent, hands it to the client at the other end if there is one.
package net.minecraft.network;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

import org.jetbrains.annotations.Nullable;

public class Connection {

    /** Everything sent on this connection, in order. */
    public final List<Packet<?>> sent = new CopyOnWriteArrayList<>();
    /** The client reading this connection; null for a player with no client in this JVM. */
    @Nullable
    public volatile Consumer<Packet<?>> receiver;
    /** Called once when the connection closes. */
    public volatile Consumer<Component> onDisconnect = reason -> {
    };
    private final long delayMs;
    private volatile boolean connected = true;

    /** @param delayMs how long the far end takes to answer a keep-alive */
    public Connection(long delayMs) {
        this.delayMs = delayMs;
    }

    public void send(Packet<?> packet) {
        if (!connected) return;
        sent.add(packet);
        Consumer<Packet<?>> client = receiver;
        if (client != null) client.accept(packet);
    }

    public void disconnect(Component reason) {
        if (!connected) return;
        connected = false;
        onDisconnect.accept(reason);
    }

    public boolean isConnected() {
        return connected;
    }

    /** A keep-alive: the far end answers after the link's delay. */
    public void keepAlive(Runnable answer) {
        CompletableFuture.delayedExecutor(delayMs, TimeUnit.MILLISECONDS).execute(answer);
    }
}
