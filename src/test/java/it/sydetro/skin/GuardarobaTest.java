/*
 * Tests the wardrobe from key press to network. M opens a screen whose shift-clicks move items
 * between the inventory and one slot per category. The server then sends the resulting look to its
 * owner and to players who can see them. It also covers the looks announced on join, leave,
 * respawn and dimension change, and the client-side cache that stores and drops them. The local
 * player drives the screen, and extra players without a client are used to read the packets the
 * server sent them.
 */
package it.sydetro.skin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import it.sydetro.Prove;
import it.sydetro.client.SchermataGuardaroba;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class GuardarobaTest {

    @BeforeAll
    static void avvia() throws Exception {
        Prove.avvia();
    }

    /** Gli aspetti arrivati a un giocatore senza client: "id=cosa nella stanza della spada". */
    private static List<String> aspettiArrivatiA(ServerPlayer chi) {
        // Every custom payload is read as Rete.AspettiDi and only its first entry is printed, so a
        // value of null there is how an empty look shows up.
        return chi.connection.getConnection().sent.stream().filter(ClientboundCustomPayloadPacket.class::isInstance)
                .map(p -> (Rete.AspettiDi) ((ClientboundCustomPayloadPacket) p).payload())
                .map(a -> a.chi() + "=" + a.prestiti().get(0)).toList();
    }

    /** M senza schermate apre il guardaroba; con una aperta non fa nulla; senza il canale sul server, la scritta rossa. */
    @Test
    void ilTastoApreIlGuardaroba() {
        Prove.tasto(InputConstants.KEY_M);
        var guardaroba = Prove.client().screen;
        assertInstanceOf(SchermataGuardaroba.class, guardaroba);
        // With the wardrobe already open, a second M leaves the same screen instance.
        Prove.tasto(InputConstants.KEY_M);
        assertSame(guardaroba, Prove.client().screen);
        Prove.tasto(GLFW.GLFW_KEY_ESCAPE);
        assertNull(Prove.client().screen);

        ResourceLocation canale = Rete.ApriGuardaroba.TIPO.id();
        // Removing the channel makes the client behave as if the server lacked it. It is added
        // back right after the key press, before the asserts, so later tests keep it.
        Prove.client().getConnection().channels().remove(canale);
        Prove.tasto(InputConstants.KEY_M);
        Prove.client().getConnection().channels().add(canale);
        assertNull(Prove.client().screen);
        // The newest action-bar message is the last one in the list.
        Component scritta = Prove.client().player.actionBar.get(Prove.client().player.actionBar.size() - 1);
        assertEquals("Il guardaroba qui non c'e': su questo server manca SydeTro Utils.", scritta.getString());
        assertTrue(((MutableComponent) scritta).styles.contains(ChatFormatting.RED));
    }

    /** Maiusc+clic porta la spada nella sua stanza e indietro; la stanza piena e la pietra rifiutano; l'aspetto va a lui e a chi lo vede. */
    @Test
    void leStanzeDelGuardaroba() {
        ServerPlayer io = Prove.locale();
        ServerPlayer bruno = Prove.entra("Bruno", 0);
        Prove.server().submit(() -> {
            // Slots 9, 10 and 11 are the first main-inventory slots after the hotbar.
            io.getInventory().setItem(9, new ItemStack(Items.IRON_SWORD));
            io.getInventory().setItem(10, new ItemStack(Items.DIAMOND_SWORD));
            io.getInventory().setItem(11, new ItemStack(Items.STONE));
            return null;
        });
        Prove.tasto(InputConstants.KEY_M);
        // In the menu, the category slots come first and the player's slots start at QUANTE. So
        // QUANTE plus 0 is inventory slot 9, as the asserts below check.
        int spada = Categoria.SPADA.casella();
        int prima = Categoria.QUANTE;
        // A click with true as the last argument moves the whole stack, as the asserts below
        // check.
        Prove.clic(prima, false, true);
        assertEquals(Items.IRON_SWORD, io.containerMenu.getSlot(spada).getItem().getItem());
        assertTrue(io.getInventory().getItem(9).isEmpty());
        assertEquals(Items.IRON_SWORD, Prove.client().player.containerMenu.getSlot(spada).getItem().getItem());
        assertEquals(Items.IRON_SWORD, Aspetti.prestito(io.getUUID(), Categoria.SPADA).getItem());
        assertEquals(io.getUUID() + "=1 minecraft:iron_sword", aspettiArrivatiA(bruno).get(aspettiArrivatiA(bruno).size() - 1));

        // The diamond sword is refused because the sword slot is taken, and the stone because it
        // has no category; both stay where they were.
        Prove.clic(prima + 1, false, true);
        Prove.clic(prima + 2, false, true);
        assertEquals(Items.DIAMOND_SWORD, io.getInventory().getItem(10).getItem());
        assertEquals(Items.STONE, io.getInventory().getItem(11).getItem());

        // Picks up the stone with a plain click and tries to drop it into the axe slot, which
        // stays empty; the last click puts the stone back.
        Prove.clic(prima + 2, false, false);
        Prove.clic(Categoria.ASCIA.casella(), false, false);
        assertTrue(io.containerMenu.getSlot(Categoria.ASCIA.casella()).getItem().isEmpty());
        Prove.clic(prima + 2, false, false);

        // The sword comes back to inventory slot 8, not to slot 9 it came from.
        Prove.clic(spada, false, true);
        assertEquals(Items.IRON_SWORD, io.getInventory().getItem(8).getItem());
        Prove.tasto(GLFW.GLFW_KEY_ESCAPE);
        // Waits for the server to handle the closing of the screen before checking the stored
        // look.
        Prove.client().waitForServer();
        assertFalse(Aspetti.haQualcosa(io.getUUID()));
        assertEquals(io.getUUID() + "=null", aspettiArrivatiA(bruno).get(aspettiArrivatiA(bruno).size() - 1));
    }

    /** Entrata, uscita, rinascita (col guardaroba), cambio di mondo e inizio della vista annunciano l'aspetto come dice il codice. */
    @Test
    void gliAnnunci() {
        ServerPlayer carla = Prove.entra("Carla", 0);
        Guardaroba.di(carla).setStackInSlot(0, new ItemStack(Items.IRON_SWORD));
        ServerPlayer dario = Prove.entra("Dario", 0);
        // On join, each side receives the other's look: Dario gets Carla's sword and Carla gets
        // Dario's empty look.
        assertTrue(aspettiArrivatiA(dario).contains(carla.getUUID() + "=1 minecraft:iron_sword"));
        assertTrue(aspettiArrivatiA(carla).contains(dario.getUUID() + "=null"));

        // respawn returns a new player object, and the wardrobe contents carry over to it.
        ServerPlayer rinata = Prove.server().submit(() -> Prove.server().getPlayerList().respawn(carla));
        assertEquals(Items.IRON_SWORD, Guardaroba.di(rinata).getStackInSlot(0).getItem());
        Prove.client().waitForServer();
        assertEquals(Items.IRON_SWORD, Aspetti.prestito(carla.getUUID(), Categoria.SPADA).getItem());
        int visti = aspettiArrivatiA(dario).size();
        Prove.server().submit(() -> {
            rinata.changeDimension(Prove.server().getLevel(Level.NETHER));
            return null;
        });
        // After Carla moves to the Nether, Dario receives nothing new, while she herself has
        // received at least three.
        assertEquals(visti, aspettiArrivatiA(dario).size(), "nell'altro mondo Dario non la vede");
        assertTrue(aspettiArrivatiA(rinata).size() >= 3);

        UUID chi = rinata.getUUID();
        Prove.server().submit(() -> {
            // Closes the connection on the server thread; the empty task after it waits until the
            // server has handled the leave.
            rinata.connection.getConnection().disconnect(Component.literal("via"));
            return null;
        });
        Prove.server().submit(() -> null);
        Prove.client().waitForServer();
        assertFalse(Aspetti.haQualcosa(chi));
        assertTrue(aspettiArrivatiA(dario).contains(chi + "=null"));
    }

    /** Il client tiene l'aspetto ricevuto, uno vuoto lo dimentica, uscendo dal mondo dimentica tutti. */
    @Test
    void ilClientRicordaEDimentica() {
        UUID uno = UUID.randomUUID();
        UUID due = UUID.randomUUID();
        // Looks arrive keyed by slot index; an empty map makes the client forget that player.
        Aspetti.ricevi(uno, Map.of(Categoria.ARCO.casella(), new ItemStack(Items.BOW)));
        Aspetti.ricevi(due, Map.of(0, new ItemStack(Items.IRON_SWORD)));
        assertEquals(Items.BOW, Aspetti.prestito(uno, Categoria.ARCO).getItem());
        Aspetti.ricevi(uno, Map.of());
        assertFalse(Aspetti.haQualcosa(uno));
        // Leaving the world clears every stored look; the test then joins again so later tests
        // have a world.
        Prove.client().disconnect(Component.literal("esco"));
        assertFalse(Aspetti.haQualcosa(due));
        Prove.client().joinWorld("Sviluppatore", 4);
    }
}
