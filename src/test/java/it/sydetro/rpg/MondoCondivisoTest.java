/*
 * Checks the protected shared world and the loading of its rules. With protection on and the
 * overworld as the homes dimension, a non-operator may not break or place blocks elsewhere and is
 * told so on the action bar, while an operator may. The helpers run each action on the server
 * thread and return its boolean result.
 */
package it.sydetro.rpg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.sydetro.Prove;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ospite.Ospite;

class MondoCondivisoTest {

    private static final String REGOLE = "config/sydetro-rpg.json";
    private static final BlockPos QUI = new BlockPos(1, 64, 1);

    @BeforeAll
    static void avvia() throws Exception {
        Prove.prepara();
        // Written before the game starts, with protection on and the overworld as the homes
        // dimension.
        Prove.scrivi(REGOLE, "{\"mondo_protetto\": true, \"dimensione_delle_case\": \"minecraft:overworld\"}");
        Ospite.avvia(Dist.CLIENT);
    }

    private static boolean rompe(ServerPlayer chi, Level dove) {
        return Prove.server().submit(() -> {
            // Moves the player to the target dimension first if needed, so breakBlock acts in that
            // world.
            if (chi.level() != dove) chi.changeDimension(Prove.server().getLevel(dove.dimension()));
            return chi.breakBlock(QUI);
        });
    }

    private static boolean posa(ServerPlayer chi) {
        // Places in whatever world the player is in now, which after the first rompe below is the
        // Nether.
        return Prove.server().submit(() -> chi.placeBlock(QUI, Items.STONE));
    }

    private static List<String> barra(ServerPlayer chi) {
        // Only packets with overlay set are kept, that is action-bar messages and not chat.
        return chi.connection.getConnection().sent.stream().filter(p -> p instanceof ClientboundSystemChatPacket c && c.overlay())
                .map(p -> ((ClientboundSystemChatPacket) p).content().getString()).toList();
    }

    /** Fuori casa non si rompe ne' si posa, e lo si dice una volta sola in 3 s; a casa si', e un operatore ovunque. */
    @Test
    void ilMondoCondivisoNonSiTocca() {
        ServerPlayer anna = Prove.entra("Anna", 0);
        Level inferi = Prove.server().getLevel(Level.NETHER);
        assertFalse(rompe(anna, inferi));
        assertFalse(posa(anna));
        // Two refused actions in a row produce a single message, so the notice is throttled.
        assertEquals(List.of(new Regole().messaggio), barra(anna));
        assertFalse(inferi.getBlock(QUI) == Items.STONE);

        // This moves Anna back to the overworld, where both actions are allowed.
        assertTrue(rompe(anna, Prove.server().overworld()));
        assertTrue(posa(anna));
        assertEquals(Items.STONE, Prove.server().overworld().getBlock(QUI));

        ServerPlayer operatore = Prove.entra("Operatore", 2);
        // Joined with 2, the operator breaks a block in the Nether and gets no message.
        assertTrue(rompe(operatore, inferi));
        assertTrue(barra(operatore).isEmpty());
    }

    /** Regole: il file mancante si scrive (spento); un valore del tipo sbagliato ferma la lettura lasciando quelli gia' letti. */
    @Test
    void regoleDelMondo() throws Exception {
        String prima = Prove.leggi(REGOLE);
        try {
            // A missing file gives protection off and is written back with that value.
            Files.delete(Path.of(REGOLE));
            assertFalse(Regole.carica().mondoProtetto);
            assertTrue(Prove.leggi(REGOLE).contains("\"mondo_protetto\": false"));

            // The object under dimensione_delle_case has the wrong type. mondo_protetto, read
            // before it, stays true, while that key and messaggio after it keep their defaults;
            // the custom message is never applied.
            Prove.scrivi(REGOLE, "{\"mondo_protetto\": true, \"dimensione_delle_case\": {\"a\": 1}, \"messaggio\": \"via\"}");
            Regole lette = Regole.carica();
            assertTrue(lette.mondoProtetto);
            assertEquals("kougoutils:case", lette.dimensioneDelleCase);
            assertEquals(new Regole().messaggio, lette.messaggio);

            // Text that is not JSON leaves all the defaults, so protection is off.
            Prove.scrivi(REGOLE, "non e' JSON");
            assertFalse(Regole.carica().mondoProtetto);
        } finally {
            Prove.scrivi(REGOLE, prima);
        }
    }
}
