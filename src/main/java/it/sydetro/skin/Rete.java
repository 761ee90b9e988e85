/*
 * Defines the wardrobe's two network messages and registers their handlers on the mod bus. The
 * client sends an empty ApriGuardaroba, and the server answers by opening MenuGuardaroba for the
 * sender. The server sends AspettiDi, which carries a player's UUID and a map from integer keys to
 * item stacks, and the client hands both to Aspetti.ricevi. The two directions are fixed at
 * registration, so each message is handled only on the side it is meant for.
 */
package it.sydetro.skin;

import it.sydetro.SydetroMod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * I messaggi del guardaroba tra client e server.
 */
@EventBusSubscriber(modid = SydetroMod.ID, bus = EventBusSubscriber.Bus.MOD)
public final class Rete {

    private Rete() {}

    /**
     * Il client chiede al server di aprirgli il guardaroba.
     */
    public record ApriGuardaroba() implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ApriGuardaroba> TIPO =
                new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(SydetroMod.ID, "apri_guardaroba"));
        /**
         * A unit codec writes no bytes, and decoding always yields an ApriGuardaroba equal to this
         * one, because the record has no fields.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ApriGuardaroba> CODEC =
                StreamCodec.unit(new ApriGuardaroba());

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TIPO;
        }
    }

    public record AspettiDi(UUID chi, Map<Integer, ItemStack> prestiti)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<AspettiDi> TIPO =
                new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(SydetroMod.ID, "aspetti"));
        /**
         * The UUID is written first and then the map, and reading follows the same order into the
         * record constructor, so the field order here and in the record must match.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, AspettiDi> CODEC =
                StreamCodec.composite(
                        UUIDUtil.STREAM_CODEC, AspettiDi::chi,
                        PRESTITI, AspettiDi::prestiti,
                        AspettiDi::new);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TIPO;
        }
    }

    /**
     * The map is written as its entries with var-int keys, and it is decoded into a new HashMap.
     * The optional codec lets a key map to an empty stack instead of failing on it.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Map<Integer, ItemStack>> PRESTITI =
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.VAR_INT,
                    ItemStack.OPTIONAL_STREAM_CODEC);

    @SubscribeEvent
    public static void registra(RegisterPayloadHandlersEvent evento) {
        // Both sides must agree on this version string, and optional() lets a connection go ahead
        // even when the other side lacks these messages.
        evento.registrar("2")
                .optional()
                .playToServer(
                        ApriGuardaroba.TIPO, ApriGuardaroba.CODEC, Rete::apriGuardaroba)
                .playToClient(
                        AspettiDi.TIPO, AspettiDi.CODEC, Rete::segnaAspetti);
    }

    private static void apriGuardaroba(ApriGuardaroba messaggio, IPayloadContext contesto) {
        // The handler does nothing unless the player in the context is a server player, which
        // MenuGuardaroba.apri requires.
        if (contesto.player() instanceof ServerPlayer giocatore)
            MenuGuardaroba.apri(giocatore);
    }

    private static void segnaAspetti(AspettiDi messaggio, IPayloadContext contesto) {
        // The map is passed on as it was decoded, with no check of its keys or stacks.
        Aspetti.ricevi(messaggio.chi(), messaggio.prestiti());
    }
}
