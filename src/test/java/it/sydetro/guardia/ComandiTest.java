/*
 * Tests the slow-tick probe and its commands, the ping command and the guard's command. Each test
 * sends commands through Prove.comando and checks the returned lines against exact text or regular
 * expressions. A null sender stands for the console. Two private helpers, Sonda.incolpa and
 * ComandoGuardia.spiegaLeNote, are reached by reflection so they can be fed chosen inputs. The
 * probe keeps static counters shared by the tests, so each probe test leaves it switched on and
 * emptied when it finishes.
 */
package it.sydetro.guardia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.sydetro.Prove;
import it.sydetro.sonda.Sonda;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ComandiTest {

    /** Un'entita' il cui tick dura 120 ms: un tick lento da fotografare. */
    static final class Lenta extends Entity {
        Lenta(Level mondo) {
            // The pig type is only what the Entity constructor needs; the test depends on the
            // overridden tick, not on the type.
            super(EntityType.PIG, mondo);
        }

        @Override
        public void tick() {
            try {
                // Each tick sleeps 120 ms, above the 50 ms threshold set in the probe test, so
                // every tick of this entity is counted as slow.
                Thread.sleep(120);
            } catch (InterruptedException e) {
                // Sets the interrupt flag again so the thread running the tick still sees that it
                // was interrupted.
                Thread.currentThread().interrupt();
            }
        }
    }

    @BeforeAll
    static void avvia() throws Exception {
        Prove.avvia();
    }

    /** mspt e il ping di ciascuno in linea; a chi non e' operatore il comando non c'e'. */
    @Test
    void pingDiTuttiIGiocatori() throws Exception {
        var anna = Prove.entra("Anna", 2);
        var bruno = Prove.entra("Bruno", 0);
        // Waits for both latencies to be positive, because the ping line below requires values of
        // 1 or more for Anna and Bruno, while Sviluppatore may read 0.
        assertTrue(Prove.aspetta(() -> anna.connection.latency() > 0 && bruno.connection.latency() > 0));
        List<String> risposte = Prove.comando(anna, "/kougoping");
        // Accepts a dot or a comma with exactly one digit after it, so the check holds whichever
        // decimal separator formatting produces.
        assertTrue(risposte.get(0).matches("mspt: \\d+[.,]\\d"), risposte.get(0));
        assertTrue(risposte.get(1).matches("ping: Sviluppatore=\\d+ Anna=[1-9]\\d* Bruno=[1-9]\\d*"), risposte.get(1));
        // Bruno joined with 0 and gets the generic unknown-command reply, so for him the command
        // is absent rather than refused with its own message.
        assertEquals(List.of("[RED] Unknown or incomplete command: kougoping"), Prove.comando(bruno, "/kougoping"));
    }

    /** La sonda fotografa i tick lenti; il rapporto li classifica, anche per mod, e va nel registro; i comandi la regolano. */
    @Test
    void sondaDeiTickLenti() throws Exception {
        // A value of 5 fails the argument's lower bound of 10 with the parser's message; 50 is
        // accepted and echoed.
        assertTrue(Prove.comando(null, "/kougolag soglia 5").get(0).contains("must not be less than 10, found 5"));
        assertEquals(List.of("sonda: soglia 50 ms"), Prove.comando(null, "/kougolag soglia 50"));
        Prove.comando(null, "/kougolag accesa true");
        // Clears the counters so the wait below only counts samples taken from this point on.
        Prove.comando(null, "/kougolag azzera");
        Lenta lenta = new Lenta(Prove.server().overworld());
        // The entity is added from a task run by the server rather than directly from the test
        // thread.
        Prove.server().execute(() -> Prove.server().overworld().addFreshEntity(lenta));
        // Both counters grow while the entity lives, since each of its ticks takes 120 ms; the
        // wait needs at least 4 samples over at least 2 slow ticks.
        assertTrue(Prove.aspetta(() -> Sonda.quantiCampioni() >= 4 && Sonda.quantiTickLenti() >= 2));
        // Removes the slow entity on the server thread so later ticks, and later tests, no longer
        // pay 120 ms each.
        Prove.server().submit(() -> {
            lenta.discard();
            return null;
        });
        List<String> rapporto = Prove.comando(null, "/kougolag");
        assertTrue(rapporto.get(0).startsWith("Sonda di SydeTro — accesa, soglia 50 ms, tick medio"), rapporto.get(0));
        assertTrue(rapporto.get(1).matches("\\d+ fotografie su \\d+ tick lenti, in 1 minuti"), rapporto.get(1));
        // The entry just after the mods-only header must also blame Lenta.tick, so a class under
        // it.sydetro counts as a mod frame in that list. If the header were missing, the index
        // would be -1 and the check would read the first line and fail.
        int mod = rapporto.indexOf("-- per conto di chi (solo mod) --");
        assertEquals("-- dove se ne va il tempo --", rapporto.get(2));
        // An entry reads percent, package, Class.method and the count in brackets; the nested
        // class keeps its dollar separator.
        assertTrue(rapporto.get(3).contains("%  it.sydetro.guardia ComandiTest$Lenta.tick  ("), rapporto.get(3));
        assertTrue(rapporto.get(mod + 1).contains("%  it.sydetro.guardia ComandiTest$Lenta.tick"), rapporto.toString());
        // The same report must also appear in the probe's log file.
        assertTrue(Prove.leggi("logs/sydetro-lag.log").contains("ComandiTest$Lenta.tick"));

        assertEquals(List.of("sonda: spenta"), Prove.comando(null, "/kougolag accesa false"));
        assertFalse(Sonda.accesa());
        Prove.comando(null, "/kougolag accesa true");
        assertEquals(List.of("Sonda azzerata: riparte il conto."), Prove.comando(null, "/kougolag azzera"));
        assertEquals(0, Sonda.quantiCampioni());
    }

    /** La classifica: il primo frame non trasparente, il primo di una mod a parte, le percentuali su tutte le fotografie. */
    @Test
    void classificaDellaSonda() throws Exception {
        // Switched off before clearing, so live sampling adds nothing while incolpa is called by
        // hand below.
        Sonda.accendi(false);
        Sonda.azzera();
        // incolpa is private and takes a single stack trace array.
        Method incolpa = Sonda.class.getDeclaredMethod("incolpa", StackTraceElement[].class);
        incolpa.setAccessible(true);
        // The frames are listed top first. Thread.sleep and Sonda.guarda are skipped, so the first
        // counted frame is ServerLevel.tick. The first frame that belongs to a mod is
        // com.esempio.mod.pezzi.Lenta.tick.
        StackTraceElement[] conMod = {riga("java.lang.Thread", "sleep"), riga("it.sydetro.sonda.Sonda", "guarda"),
                riga("net.minecraft.server.level.ServerLevel", "tick"), riga("com.esempio.mod.pezzi.Lenta", "tick")};
        // The cast to Object passes the array as the single argument instead of spreading it into
        // the variable argument list of invoke.
        incolpa.invoke(null, (Object) conMod);
        incolpa.invoke(null, (Object) conMod);
        // Single-frame traces count their only frame; Object.wait is not skipped. That makes four
        // traces in all.
        incolpa.invoke(null, (Object) new StackTraceElement[] {riga("net.minecraft.server.MinecraftServer", "tickServer")});
        incolpa.invoke(null, (Object) new StackTraceElement[] {riga("java.lang.Object", "wait")});
        List<String> classifica = Sonda.classifica(10);
        // ServerLevel.tick is blamed by 2 of the 4 traces, giving 50.0 in a %5.1f field. The
        // package is cut to its first three segments, so net.minecraft.server.level becomes
        // net.minecraft.server.
        assertEquals(String.format("%5.1f%%  net.minecraft.server ServerLevel.tick  (2)", 50.0), classifica.get(0));
        // The two 25 percent entries are compared as a set because the test does not fix their
        // order when counts are equal.
        assertEquals(Set.of(String.format("%5.1f%%  java.lang Object.wait  (1)", 25.0),
                String.format("%5.1f%%  net.minecraft.server MinecraftServer.tickServer  (1)", 25.0)), Set.copyOf(classifica.subList(1, 3)));
        // The mod ranking still divides by all 4 traces, not by the 2 that carry a mod frame, so 2
        // of 4 gives 50.0. The package com.esempio.mod.pezzi is cut to com.esempio.mod.
        assertEquals(List.of(String.format("%5.1f%%  com.esempio.mod Lenta.tick  (2)", 50.0)), Sonda.classificaMod(10));
        // Restores the state the other probe test expects: empty counters and the probe on.
        Sonda.azzera();
        Sonda.accendi(true);
    }

    private static StackTraceElement riga(String classe, String metodo) {
        return new StackTraceElement(classe, metodo, null, 1);
    }

    /** Stato con le note spiegate; caccia salvata nel file; la prova rifiutata dalla console e oltre i 25 s. */
    @Test
    void comandoDellaGuardia() {
        String stato = String.join("\n", Prove.comando(null, "/kougoguardia stato"));
        // The expected lines are the defaults this server runs with: 10000 ms threshold, kicking
        // on, and a burst above 500 entities that is only logged.
        assertTrue(stato.contains(" soglia: 10000 ms\n caccia: attiva\n raffica: oltre 500 entita' (scrive soltanto)"), stato);
        assertTrue(stato.contains("(l'aggancio sulle entita' funziona)"), stato);
        assertEquals(List.of("caccia: spenta"), Prove.comando(null, "/kougoguardia caccia false"));
        // The new value is written to the settings file; the next line switches kicking back on
        // for later tests.
        assertTrue(Prove.leggi("config/sydetro-guardia.json").contains("\"caccia\": false"));
        Prove.comando(null, "/kougoguardia caccia true");
        // With the console as sender, prova is refused before doing anything, because it needs a
        // player in the game.
        assertTrue(Prove.comando(null, "/kougoguardia prova 3").get(0).startsWith("[RED] Questa prova va data da dentro il gioco"));
        // 30 exceeds the argument's upper bound of 25 and is rejected by the parser.
        assertTrue(Prove.comando(null, "/kougoguardia prova 30").get(0).contains("must not be more than 25, found 30"));
    }

    /** Le tre spiegazioni delle note: funziona, nessuno in partita, aggancio saltato. */
    @Test
    void spiegazioneDelleNote() throws Exception {
        // The parameter types must match the signature exactly, here a primitive long and int.
        // Going by the expected text, the second argument is how many are in the game: 0 with zero
        // notes is normal, while 3 with zero notes gives the warning.
        Method spiega = ComandoGuardia.class.getDeclaredMethod("spiegaLeNote", long.class, int.class);
        spiega.setAccessible(true);
        assertTrue(((String) spiega.invoke(null, 7L, 0)).contains("funziona"));
        assertTrue(((String) spiega.invoke(null, 0L, 0)).contains("nessuno in partita: normale"));
        assertTrue(((String) spiega.invoke(null, 0L, 3)).contains("ZERO con gente in partita"));
    }
}
