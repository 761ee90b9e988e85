// Stand-in for Minecraft's Packet: what travels on a connection.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
