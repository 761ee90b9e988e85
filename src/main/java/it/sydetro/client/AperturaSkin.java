package it.sydetro.client;

import it.sydetro.SydetroMod;
import it.sydetro.skin.Aspetti;
import it.sydetro.skin.Rete;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Il tasto e il bottone del guardaroba, sul client. La richiesta di apertura va al server.
 */
@EventBusSubscriber(modid = SydetroMod.ID, value = Dist.CLIENT)
public final class AperturaSkin {

    private AperturaSkin() {
    }

    @SubscribeEvent
    public static void aOgniTicchettio(ClientTickEvent.Post evento) {
        var gioco = Minecraft.getInstance();
        // Every press queued during the tick is drained here. Presses made while a screen is open
        // are dropped, not kept for later.
        while (RegistrazioniClient.GUARDAROBA.consumeClick()) {
            // il tasto apre il guardaroba solo se non c'e' gia' un'altra schermata aperta
            if (gioco.screen == null && gioco.player != null) {
                chiediIlGuardaroba();
            }
        }
    }

    @SubscribeEvent
    public static void inventarioAperto(ScreenEvent.Init.Post evento) {
        // Only the survival and creative inventories get the button.
        if (evento.getScreen() instanceof InventoryScreen || evento.getScreen() instanceof CreativeModeInventoryScreen) {
            evento.addListener(new BottoneGuardaroba(evento.getScreen(), bottone -> chiediIlGuardaroba()));
        }
    }

    @SubscribeEvent
    public static void primaDiDisegnare(ScreenEvent.Render.Pre evento) {
        // The position is recomputed before every frame, because the Cosmetic Armor button it
        // follows can move or hide.
        for (GuiEventListener figlio : evento.getScreen().children()) {
            if (figlio instanceof BottoneGuardaroba nostro) {
                nostro.mettitiSopraAlLoro();
            }
        }
    }

    private static void chiediIlGuardaroba() {
        var gioco = Minecraft.getInstance();
        // Both the key and the button come through here, so this null check covers both paths.
        if (gioco.player == null) {
            return;
        }
        // Su un server senza SydeTro Utils il guardaroba non c'e': lo si dice invece di
        // fingere che funzioni.
        if (!ilServerCiSta(Rete.ApriGuardaroba.TIPO)) {
            gioco.player.displayClientMessage(Component.literal(
                    "Il guardaroba qui non c'e': su questo server manca SydeTro Utils.")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        PacketDistributor.sendToServer(new Rete.ApriGuardaroba());
    }

    /**
     * Il server ha il nostro canale, oppure no?
     */
    static boolean ilServerCiSta(CustomPacketPayload.Type<?> tipo) {
        var connessione = Minecraft.getInstance().getConnection();
        // With no connection, such as in the main menu, the server counts as lacking the channel.
        return connessione != null && NetworkRegistry.hasChannel(connessione, tipo.id());
    }

    /** Uscendo dal mondo o cambiando server si riparte puliti. */
    @SubscribeEvent
    public static void allUscita(ClientPlayerNetworkEvent.LoggingOut evento) {
        // Cached appearances are cleared so nothing from one world or server carries over to the
        // next.
        Aspetti.dimenticaTutto();
    }
}
