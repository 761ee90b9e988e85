// Stand-in for NeoForge's PacketDistributor: sends payloads through their codecs to the server or to players.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Unlike NeoForge, nothing goes over a network: each payload is encoded, decoded and
        // handed straight to the listener that serverSide() returns, in this JVM.
        var server = Minecraft.getInstance().getConnection().serverSide();
        server.handleCustomPayload(NetworkRegistry.travel(payload));
        for (CustomPacketPayload more : payloads) server.handleCustomPayload(NetworkRegistry.travel(more));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        player.connection.send(new ClientboundCustomPayloadPacket(NetworkRegistry.travel(payload)));
        for (CustomPacketPayload more : payloads) player.connection.send(new ClientboundCustomPayloadPacket(NetworkRegistry.travel(more)));
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : MinecraftServer.getCurrent().getPlayerList().getPlayers()) sendToPlayer(player, payload, payloads);
    }

    /** Players track each other within a level: everyone in the entity's level gets it, the entity itself included. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : ((ServerLevel) entity.level()).players()) sendToPlayer(player, payload, payloads);
    }
}
