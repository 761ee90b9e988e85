// Stand-in for NeoForge's NetworkRegistry: the registered payload channels, their codecs and handlers.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class NetworkRegistry {

    private record Channel(boolean toServer, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler) {
    }

    private static final Map<ResourceLocation, Channel> CHANNELS = new ConcurrentHashMap<>();

    static void register(boolean toServer, CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec,
                         IPayloadHandler<?> handler) {
        CHANNELS.put(type.id(), new Channel(toServer, codec, handler));
    }

    /** The channels this side registered, offered to the other side when connecting. */
    public static Set<ResourceLocation> channels() {
        return Set.copyOf(CHANNELS.keySet());
    }

    /** True if the connection agreed on that payload with the server. */
    public static boolean hasChannel(ClientPacketListener listener, ResourceLocation payloadId) {
        return listener.channels().contains(payloadId);
    }

    /** The payload as the other side gets it: encoded with its codec into a buffer and decoded back. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> T travel(T payload) {
        StreamCodec<RegistryFriendlyByteBuf, T> codec = (StreamCodec<RegistryFriendlyByteBuf, T>) CHANNELS.get(payload.type().id()).codec();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, payload);
        return codec.decode(buffer);
    }

    /** Hands a received payload to the handler of the side the player is on. */
    @SuppressWarnings("unchecked")
    public static void handle(CustomPacketPayload payload, Player player) {
        Channel channel = CHANNELS.get(payload.type().id());
        if (channel == null || channel.toServer() == player.level().isClientSide()) return;
        ((IPayloadHandler<CustomPacketPayload>) channel.handler()).handle(payload, () -> player);
    }
}
