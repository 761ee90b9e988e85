// Stand-in for Minecraft's client play listener: what the server sends, applied on the client thread.
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ClientboundDisconnectPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {

    private final Minecraft minecraft;
    private final ServerGamePacketListenerImpl serverSide;
    private final Set<ResourceLocation> channels;

    /** @param channels the payload channels agreed with the server at login */
    public ClientPacketListener(Minecraft minecraft, ServerGamePacketListenerImpl serverSide, Set<ResourceLocation> channels) {
        this.minecraft = minecraft;
        this.serverSide = serverSide;
        this.channels = new HashSet<>(channels);
    }

    /** A run may take some away, to stand for a server without them. */
    public Set<ResourceLocation> channels() {
        return channels;
    }

    /** The other end of the link: where this client's requests are handled. */
    public ServerGamePacketListenerImpl serverSide() {
        return serverSide;
    }

    /**
     * Packets of any other kind are ignored here, while Minecraft's listener handles each play
     * packet type.
     */
    public void handle(Packet<?> packet) {
        var player = minecraft.player;
        if (player == null) return;
        if (packet instanceof ClientboundCustomPayloadPacket payload) {
            if (channels.contains(payload.payload().type().id())) NetworkRegistry.handle(payload.payload(), player);
        } else if (packet instanceof ClientboundSystemChatPacket chat) {
            player.displayClientMessage(chat.content(), chat.overlay());
        } else if (packet instanceof ClientboundOpenScreenPacket open) {
            AbstractContainerMenu menu = open.type().create(open.containerId(), player.getInventory());
            minecraft.setScreen(MenuScreens.create(open.type(), menu, player.getInventory(), open.title()));
            player.containerMenu = menu;
        } else if (packet instanceof ClientboundContainerSetContentPacket content) {
            AbstractContainerMenu menu = content.containerId() == 0 ? player.inventoryMenu : player.containerMenu;
            if (menu.containerId != content.containerId()) return;
            for (int i = 0; i < content.items().size(); i++) menu.getSlot(i).set(content.items().get(i));
            menu.setCarried(content.carried());
        } else if (packet instanceof ClientboundDisconnectPacket disconnect) {
            minecraft.disconnect(disconnect.reason());
        }
    }
}
