/*
 * Runs the guard end to end on a live game: a stalled tick is written to logs/sydetro-guardia.log
 * together with the entity being processed and the player blamed. That player is then kicked
 * unless kicking is off, and the burst check counts the entities each player has in the world.
 * Setup writes a 2000 ms threshold and 3 entities per player before the game starts, so stalls of
 * 2.6 to 3 s and bursts of 3 entities trigger. Tests wait with Prove.aspetta on the log or on the
 * player list. Tests that switch kicking off switch it back on at the end.
 */
package it.sydetro.guardia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.sydetro.Prove;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.common.ClientboundDisconnectPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ospite.Ospite;

class GuardiaTest {

    private static final String IMPOSTAZIONI = "config/sydetro-guardia.json";
    private static final String REGISTRO = "logs/sydetro-guardia.log";

    /** Una freccia il cui primo tick tiene fermo il server 2,6 s. */
    static final class FrecciaLenta extends Arrow {
        /**
         * Makes only the first tick sleep. Later ticks return at once without calling the arrow's
         * own tick, so it never moves and stays alive until removed.
         */
        private boolean fatto;

        FrecciaLenta(Level mondo, Entity padrone) {
            super(mondo, padrone);
        }

        @Override
        public void tick() {
            if (fatto) return;
            fatto = true;
            try {
                // 2600 ms is above the 2000 ms threshold written in setup, so this single tick
                // counts as a stall.
                Thread.sleep(2600);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @BeforeAll
    static void avvia() throws Exception {
        Prove.prepara();
        // Written before the game starts. 2000 is also the lowest threshold the settings accept,
        // as the settings test below shows.
        Prove.scrivi(IMPOSTAZIONI, "{\"soglia_millisecondi\": 2000, \"entita_per_giocatore\": 3, \"caccia_per_raffica\": true}");
        Ospite.avvia(Dist.CLIENT);
    }

    private static boolean inLinea(ServerPlayer chi) {
        // Looks the player up by UUID in the current player list; a kicked player is no longer
        // found.
        return Prove.server().getPlayerList().getPlayer(chi.getUUID()) != null;
    }

    /** La prova di un giocatore pianta il server; la guardia lo scrive e caccia il volontario. */
    @Test
    void laGuardiaCacciaIlVolontarioDellaProva() throws Exception {
        ServerPlayer anna = Prove.entra("Anna", 3);
        // Sent as a chat command from the player, because prova is refused when it comes from the
        // console; 3 s is over the 2000 ms threshold.
        anna.connection.handleChatCommand("/kougoguardia prova 3");
        assertTrue(Prove.aspetta(() -> !inLinea(anna)));
        String registro = Prove.leggi(REGISTRO);
        assertTrue(registro.contains("PROVA: Anna blocca il server per 3 s"));
        assertTrue(registro.contains("TICK PIANTATO da "));
        assertTrue(registro.contains("colpa di: Anna"));
        assertTrue(registro.contains("cacciato Anna"));
        // A disconnect packet must have gone out before the connection closed.
        assertTrue(anna.connection.getConnection().sent.stream().anyMatch(ClientboundDisconnectPacket.class::isInstance));
        assertFalse(anna.connection.getConnection().isConnected());
    }

    /** Con la caccia spenta: il volontario e la freccia che pianta il tick restano, e il registro lo dice. */
    @Test
    void conLaCacciaSpentaIlColpevoleResta() throws Exception {
        Prove.comando(null, "/kougoguardia caccia false");
        ServerPlayer bruno = Prove.entra("Bruno", 3);
        bruno.connection.handleChatCommand("/kougoguardia prova 3");
        // With kicking off, the log records that the blamed player stays.
        assertTrue(Prove.aspetta(() -> Prove.leggi(REGISTRO).contains("caccia spenta: Bruno resta dentro")));
        // An empty task returns only after the server has run what was queued before it, so the
        // player list checked next is up to date.
        Prove.server().submit(() -> null);
        assertTrue(inLinea(bruno));
        ServerPlayer ivo = Prove.entra("Ivo", 0);
        // Ivo owns the arrow, so a stall inside its tick is blamed on him through the owner.
        FrecciaLenta freccia = new FrecciaLenta(Prove.server().overworld(), ivo);
        Prove.server().execute(() -> Prove.server().overworld().addFreshEntity(freccia));
        assertTrue(Prove.aspetta(() -> Prove.leggi(REGISTRO).contains("caccia spenta: Ivo resta dentro")));
        Prove.server().submit(() -> null);
        // With kicking off, neither the arrow nor its owner is removed.
        assertTrue(freccia.isAlive() && inLinea(ivo));
        Prove.comando(null, "/kougoguardia caccia true");
    }

    /** Un'entita' che pianta il tick viene nominata, il padrone della freccia cacciato, la freccia tolta a fine tick. */
    @Test
    void laGuardiaNominaLEntitaEIlSuoPadrone() throws Exception {
        ServerPlayer carla = Prove.entra("Carla", 0);
        FrecciaLenta freccia = new FrecciaLenta(Prove.server().overworld(), carla);
        Prove.server().execute(() -> Prove.server().overworld().addFreshEntity(freccia));
        assertTrue(Prove.aspetta(() -> !freccia.isAlive() && !inLinea(carla)));
        String registro = Prove.leggi(REGISTRO);
        // The log names the entity by its type key, its block position and its dimension.
        assertTrue(registro.contains("entita' in lavorazione: entity.minecraft.arrow a 0, 64, 0 in minecraft:overworld"), registro);
        assertTrue(registro.contains("colpa di: Carla"));
        // The stalling arrow is removed; the wait above already required it to be dead.
        assertTrue(registro.contains("tolta di mezzo l'entita' che teneva fermo il server: entity.minecraft.arrow"));
    }

    /** Chi ha in giro tante entita' quante la soglia fa una raffica, ed e' cacciato se la raffica caccia. */
    @Test
    void leRaffiche() throws Exception {
        ServerPlayer dario = Prove.entra("Dario", 0);
        ServerPlayer elena = Prove.entra("Elena", 0);
        List<Entity> messe = new ArrayList<>();
        // Dario gets three arrows in the overworld and Elena three wolves tamed by her in the
        // Nether, so the count per player spans dimensions. Three equals the threshold and is
        // enough to trigger. Franco gets one arrow, which stays below it.
        for (int i = 0; i < 3; i++) {
            messe.add(new Arrow(Prove.server().overworld(), dario));
            Wolf lupo = new Wolf(Prove.server().getLevel(Level.NETHER));
            lupo.tame(elena);
            messe.add(lupo);
        }
        messe.add(new Arrow(Prove.server().overworld(), Prove.entra("Franco", 0)));
        // Each entity is added to its own dimension, wolves to the Nether and arrows to the
        // overworld, from a task run on the server.
        Prove.server().execute(() -> messe.forEach(e -> (e instanceof Wolf ? Prove.server().getLevel(Level.NETHER) : Prove.server().overworld()).addFreshEntity(e)));
        assertTrue(Prove.aspetta(() -> !inLinea(dario) && !inLinea(elena)));
        String registro = Prove.leggi(REGISTRO);
        assertTrue(registro.contains("RAFFICA: Dario ha 3 entita' in giro (soglia 3)"));
        assertTrue(registro.contains("RAFFICA: Elena ha 3 entita' in giro (soglia 3)"));
        // caccia_per_raffica is true in setup, so a burst kicks the player as well as logging it.
        assertTrue(registro.contains("cacciato Dario per raffica"));
        assertFalse(registro.contains("RAFFICA: Franco"));
        // Removes the test entities so they stop counting toward bursts in later tests.
        Prove.server().submit(() -> {
            messe.forEach(Entity::discard);
            return null;
        });
    }

    /** Impostazioni: il file mancante si scrive coi valori di serie; uno illeggibile lascia quelli di serie; la soglia non scende sotto 2000. */
    @Test
    void impostazioniDellaGuardia() throws Exception {
        // Saves the current file so the finally block can write it back whatever happens.
        String prima = Prove.leggi(IMPOSTAZIONI);
        try {
            Files.delete(Path.of(IMPOSTAZIONI));
            // A missing file gives the defaults and is written again with them.
            Impostazioni imp = Impostazioni.carica();
            assertEquals(10_000, imp.sogliaMillisecondi);
            assertTrue(Prove.leggi(IMPOSTAZIONI).contains("\"soglia_millisecondi\": 10000"));

            // A JSON array instead of an object leaves every default in place, and the file is not
            // rewritten.
            Prove.scrivi(IMPOSTAZIONI, "[1, 2]");
            imp = Impostazioni.carica();
            assertEquals(500, imp.entitaPerGiocatore);
            assertTrue(imp.caccia);
            assertEquals("[1, 2]", Prove.leggi(IMPOSTAZIONI));

            // 500 is raised to the 2000 floor, while 7 is kept as given.
            Prove.scrivi(IMPOSTAZIONI, "{\"soglia_millisecondi\": 500, \"entita_per_giocatore\": 7}");
            imp = Impostazioni.carica();
            assertEquals(2000, imp.sogliaMillisecondi);
            assertEquals(7, imp.entitaPerGiocatore);
        } finally {
            Prove.scrivi(IMPOSTAZIONI, prima);
        }
    }

    /** La colpa: prima il volontario (anche se non c'e' piu'), poi il giocatore, il padrone del proiettile, quello dell'animale. */
    @Test
    void aChiVaLaColpa() throws Exception {
        // risali is private; it takes the server and an entity and returns the player to blame, or
        // null.
        Method risali = Guardia.class.getDeclaredMethod("risali", MinecraftServer.class, Entity.class);
        risali.setAccessible(true);
        MinecraftServer server = Prove.server();
        ServerPlayer gina = Prove.entra("Gina", 0);
        ServerPlayer ugo = Prove.entra("Ugo", 0);
        Wolf lupo = new Wolf(server.overworld());
        lupo.tame(gina);
        try {
            // A volunteer who is not online wins over Ugo and yields null, so the volunteer is
            // checked first with no fallback to the entity.
            Corrente.volontario(UUID.randomUUID());
            assertNull(risali.invoke(null, server, ugo));
            Corrente.volontario(gina.getUUID());
            assertSame(gina, risali.invoke(null, server, ugo));
        } finally {
            // Cleared in finally so no later call sees a leftover volunteer.
            Corrente.volontario(null);
        }
        assertSame(ugo, risali.invoke(null, server, ugo));
        // An arrow owned by a player blames that player. An arrow owned by the wolf gives null
        // even though the wolf alone leads to Gina, so a projectile's owner must itself be a
        // player.
        assertSame(ugo, risali.invoke(null, server, new Arrow(server.overworld(), ugo)));
        assertNull(risali.invoke(null, server, new Arrow(server.overworld(), lupo)));
        assertSame(gina, risali.invoke(null, server, lupo));
        // A null entity yields null rather than an exception.
        assertNull(risali.invoke(null, server, null));
    }
}
