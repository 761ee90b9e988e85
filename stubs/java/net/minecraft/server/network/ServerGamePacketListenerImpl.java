// Stand-in for Minecraft's play listener on the server: what a player's client asks, run on the server thread.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerGamePacketListenerImpl extends ServerCommonPacketListenerImpl {

    public ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        super(server, connection);
        this.player = player;
    }

    public void handleChatCommand(String command) {
        server.execute(() -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command));
    }

    public void handleCustomPayload(CustomPacketPayload payload) {
        server.execute(() -> NetworkRegistry.handle(payload, player));
    }

    public void handleContainerClick(int containerId, int slotNum, int button, ClickType clickType) {
        server.execute(() -> {
            // Unlike Minecraft, this stub applies the click without asking the menu's stillValid
            // and without turning away spectators.
            if (player.containerMenu.containerId != containerId) return;
            player.containerMenu.clicked(slotNum, button, clickType, player);
            player.sendContainerContent();
        });
    }

    public void handleContainerClose(int containerId) {
        server.execute(() -> {
            if (player.containerMenu.containerId == containerId) player.doCloseContainer();
        });
    }
}
