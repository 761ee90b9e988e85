// Stand-in for Minecraft's server-side packet listener: the connection and its measured latency.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;

public abstract class ServerCommonPacketListenerImpl {

    protected final Connection connection;
    protected final MinecraftServer server;
    private volatile int latency;
    private volatile boolean keepAlivePending;
    private long lastKeepAlive;

    protected ServerCommonPacketListenerImpl(MinecraftServer server, Connection connection) {
        this.server = server;
        this.connection = connection;
    }

    /** Round trip of the keep-alives in ms, averaged as they come back. */
    public int latency() {
        return latency;
    }

    public Connection getConnection() {
        return connection;
    }

    public void send(Packet<?> packet) {
        connection.send(packet);
    }

    /** Every second a keep-alive goes out; its round trip updates the latency. */
    public void tick() {
        long now = System.nanoTime();
        if (keepAlivePending || now - lastKeepAlive < 1_000_000_000L) return;
        keepAlivePending = true;
        lastKeepAlive = now;
        connection.keepAlive(() -> {
            int roundTrip = (int) ((System.nanoTime() - now) / 1_000_000L);
            latency = latency == 0 ? roundTrip : (latency * 3 + roundTrip) / 4;
            keepAlivePending = false;
        });
    }
}
