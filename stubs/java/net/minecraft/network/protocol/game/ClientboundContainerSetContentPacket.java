// Stand-in for Minecraft's container-content packet: the server's slots and carried stack, copied to the client.
package net.minecraft.network.protocol.game;

import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public record ClientboundContainerSetContentPacket(int containerId, List<ItemStack> items, ItemStack carried) implements Packet<Object> {
}
