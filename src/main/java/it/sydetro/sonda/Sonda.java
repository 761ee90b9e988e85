package it.sydetro.sonda;

import com.mojang.logging.LogUtils;

import it.sydetro.SydetroMod;
import it.sydetro.guardia.Guardia;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.slf4j.Logger;

/**
 * La sonda di SydeTro.
 *
 * Un filo a parte controlla il thread del server e, quando il tick in corso
 * dura più della soglia, ne fotografa lo stack. Più fotografie cadono nello
 * stesso punto, più tempo se ne va lì: il rapporto conta il primo frame utile
 * e, a parte, il primo frame che appartiene a un mod.
 */
@EventBusSubscriber(modid = SydetroMod.ID)
public final class Sonda {

    private static final Logger LOG = LogUtils.getLogger();

    /** Dove si scrive il rapporto: sopravvive anche a server spento. */
    private static final Path REGISTRO = Path.of("logs", "sydetro-lag.log");
    private static final DateTimeFormatter QUANDO =
            DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    /** Quanto si aspetta tra un controllo e l'altro. */
    private static final long INTERVALLO_MS = 25;

    // Condivisi tra il filo della sonda e il thread del server.
    private static volatile long sogliaMs = 40;
    private static volatile boolean accesa = true;
    private static volatile MinecraftServer server;
    private static volatile Thread threadDelServer;
    /**
     * Only touched by the start and stop handlers.
     */
    private static Thread filo;

    /** Chi viene incolpato, chiave corta e leggibile: {@code "net.x.y Classe.metodo"}. */
    private static final Map<String, AtomicLong> conti = new ConcurrentHashMap<>();

    /** Come sopra, ma contando solo il primo frame che appartiene a un mod. */
    private static final Map<String, AtomicLong> contiMod = new ConcurrentHashMap<>();
    private static final AtomicLong campioni = new AtomicLong();
    /**
     * Slow ticks are counted only through tickLento(). This class never increments the counter
     * itself.
     */
    private static final AtomicLong tickLenti = new AtomicLong();

    /** Dal quando si sta misurando, per dare la proporzione giusta al rapporto. */
    private static volatile long inizioMisura = System.currentTimeMillis();

    /**
     * Pacchetti saltati quando si cerca il colpevole: librerie e infrastruttura.
     */
    private static final String[] TRASPARENTI = {
            "java.", "jdk.", "sun.", "javax.",
            "kotlin.",
            "net.neoforged.bus.", "net.neoforged.fml.",
            "it.sydetro.sonda.", "com.google.", "it.unimi.dsi.",
            "org.spongepowered.", "com.mojang.datafixers.", "org.apache."
    };

    /**
     * Pacchetti del gioco e del loader: contano nella classifica generale,
     * non in quella dei mod.
     */
    private static final String[] DEL_GIOCO = {
            "net.minecraft.", "com.mojang.", "net.neoforged."
    };

    private Sonda() {}

    @SubscribeEvent
    public static void quandoParte(ServerStartedEvent evento) {
        // Must be set before the thread starts, because guarda loops only while server is not
        // null.
        server = evento.getServer();
        threadDelServer = evento.getServer().getRunningThread();
        // Every server start begins a fresh count.
        azzera();
        filo = new Thread(Sonda::guarda, "SydeTro-sonda");
        // Daemon, so this thread never keeps the JVM alive.
        filo.setDaemon(true);
        filo.start();
        LOG.info("[SydeTro] sonda accesa: fotografa il thread del server quando un tick supera {} ms", sogliaMs);
    }

    @SubscribeEvent
    public static void quandoSiFerma(ServerStoppingEvent evento) {
        // Nulling server ends the loop at the next wake. The interrupt cuts short the current
        // sleep.
        server = null;
        threadDelServer = null;
        if (filo != null) {
            filo.interrupt();
            filo = null;
        }
    }

    /** Il filo della sonda: dorme, e se il tick supera la soglia lo fotografa. */
    private static void guarda() {
        // A check every 25 ms means one slow tick can be captured several times. With threshold
        // 40, a 100 ms tick gives about 2 or 3 snapshots.
        while (server != null) {
            try {
                Thread.sleep(INTERVALLO_MS);
            } catch (InterruptedException perduta) {
                // Restores the interrupt flag, then stops the thread.
                Thread.currentThread().interrupt();
                return;
            }
            // A local copy, because the stop handler may null the field between the check and the
            // use.
            Thread bersaglio = threadDelServer;
            if (accesa && bersaglio != null && Guardia.daQuantoDuraIlTick() >= sogliaMs) {
                // Any Throwable, including one from getStackTrace, turns the probe off. It stays
                // off until accendi(true).
                try {
                    incolpa(bersaglio.getStackTrace());
                } catch (Throwable t) {
                    // Al primo errore la sonda si spegne da sola.
                    accesa = false;
                    LOG.warn("[SydeTro] sonda spenta da sola dopo un errore: {}", t.toString());
                }
            }
        }
    }

    /**
     * Conta una fotografia. Lo stack va dall'alto verso il basso: il primo
     * frame non trasparente finisce in {@code conti}, il primo che non è
     * nemmeno del gioco finisce in {@code contiMod}. Se sono tutti
     * trasparenti si incolpa il frame in cima.
     */
    private static void incolpa(StackTraceElement[] pila) {
        // An empty stack is not counted as a sample.
        if (pila.length == 0) return;
        campioni.incrementAndGet();

        String nome = null;
        String incolpato = null;
        for (StackTraceElement riga : pila) {
            String classe = riga.getClassName();
            if (trasparente(classe)) continue;
            // The first non-transparent frame goes into the general ranking, even when it belongs
            // to the game.
            if (nome == null) nome = breve(riga);
            // The walk stops at the first mod frame. Stacks with no mod frame still count in
            // campioni, so mod percentages need not add up to 100.
            if (!delGioco(classe)) {
                incolpato = breve(riga);
                break;
            }
        }
        // All frames were transparent, so the top frame is blamed.
        if (nome == null) nome = breve(pila[0]);

        // computeIfAbsent on a ConcurrentHashMap creates the counter only once, even while the
        // ranking reads it.
        conti.computeIfAbsent(nome, chiave -> new AtomicLong()).incrementAndGet();
        if (incolpato != null)
            contiMod.computeIfAbsent(incolpato, chiave -> new AtomicLong()).incrementAndGet();
    }

    private static boolean delGioco(String classe) {
        // Each prefix ends with a dot, so "net.neoforged." does not match a package such as
        // "net.neoforgedx".
        for (String prefisso : DEL_GIOCO) if (classe.startsWith(prefisso)) return true;
        return false;
    }

    /**
     * Because of the trailing dot, "java." does not cover "javax.", which has its own entry.
     */
    private static boolean trasparente(String classe) {
        for (String prefisso : TRASPARENTI) if (classe.startsWith(prefisso)) return true;
        return false;
    }

    /**
     * La riga ridotta a radice del pacchetto, classe e metodo, senza numero
     * di riga, così le fotografie dello stesso metodo finiscono insieme.
     */
    private static String breve(StackTraceElement riga) {
        String classe = riga.getClassName();
        int punto = classe.lastIndexOf('.');
        // A class with no package gives an empty root, so the key starts with a space.
        String pacchetto = punto > 0 ? classe.substring(0, punto) : "";
        String semplice = punto > 0 ? classe.substring(punto + 1) : classe;
        // Method tick of net.minecraft.server.level.ServerLevel gives "net.minecraft.server
        // ServerLevel.tick".
        return radice(pacchetto) + " " + semplice + "." + riga.getMethodName();
    }

    /**
     * Le prime tre parti del pacchetto, o tutto il pacchetto se ne ha meno.
     */
    private static String radice(String pacchetto) {
        int punti = 0;
        for (int i = 0; i < pacchetto.length(); i++) {
            // Cuts at the third dot: "a.b.c.d" becomes "a.b.c".
            if (pacchetto.charAt(i) == '.' && ++punti == 3) return pacchetto.substring(0, i);
        }
        return pacchetto;
    }

    /** Conta un tick lento. */
    public static void tickLento() {
        tickLenti.incrementAndGet();
    }

    // ------------------------------------------------------------------
    // Il pannello: azzera, accendi/spegni, rapporto
    // ------------------------------------------------------------------

    public static void azzera() {
        conti.clear();
        contiMod.clear();
        campioni.set(0);
        tickLenti.set(0);
        inizioMisura = System.currentTimeMillis();
    }

    public static void accendi(boolean si) {
        accesa = si;
    }

    public static boolean accesa() {
        return accesa;
    }

    public static long soglia() {
        return sogliaMs;
    }

    public static void soglia(long ms) {
        // There is no upper limit here: 5 becomes 10, and 9000 stays 9000.
        sogliaMs = Math.max(10, ms);
    }

    public static long quantiCampioni() {
        return campioni.get();
    }

    public static long quantiTickLenti() {
        return tickLenti.get();
    }

    /** Da quanti minuti si sta guardando, almeno uno. */
    public static long minutiDiMisura() {
        // Whole minutes, rounded down: 90 seconds gives 1, and anything under a minute also gives
        // 1.
        return Math.max(1, (System.currentTimeMillis() - inizioMisura) / 60_000);
    }

    /** Le righe del rapporto, dalla più incolpata in giù. */
    public static List<String> classifica(int quante) {
        return classificaDa(conti, quante);
    }

    /** Come sopra, ma solo per i frame dei mod. */
    public static List<String> classificaMod(int quante) {
        return classificaDa(contiMod, quante);
    }

    private static List<String> classificaDa(Map<String, AtomicLong> sorgente, int quante) {
        // Percentages for both rankings are out of all samples taken.
        long totale = campioni.get();
        List<String> righe = new ArrayList<>();
        if (totale == 0) return righe;

        // The probe thread keeps counting, so each value is read once, before sorting.
        List<Map.Entry<String, Long>> ordinate = new ArrayList<>();
        sorgente.forEach((chiave, conto) -> ordinate.add(Map.entry(chiave, conto.get())));
        ordinate.sort(Map.Entry.<String, Long>comparingByValue().reversed());

        for (Map.Entry<String, Long> voce : ordinate) {
            // A quante of zero or less gives no rows.
            if (quante-- <= 0) break;
            long valore = voce.getValue();
            // 30 out of 120 samples gives " 25.0%  key  (30)".
            righe.add(String.format("%5.1f%%  %s  (%d)", 100.0 * valore / totale, voce.getKey(), valore));
        }
        return righe;
    }

    /**
     * Aggiunge al registro il rapporto di adesso: intestazione con i conti,
     * la classifica generale e, se c'è, quella dei mod.
     */
    public static void scriviRapporto() {
        List<String> righe = new ArrayList<>();
        righe.add("[" + LocalDateTime.now().format(QUANDO) + "] rapporto della sonda — "
                + campioni.get() + " fotografie su " + tickLenti.get() + " tick lenti, soglia " + sogliaMs
                + " ms, " + minutiDiMisura() + " minuti di misura");
        for (String riga : classifica(15)) righe.add("  " + riga);
        List<String> mandanti = classificaMod(10);
        if (!mandanti.isEmpty()) {
            righe.add("  -- per conto di chi (solo mod) --");
            for (String riga : mandanti) righe.add("  " + riga);
        }
        // The blank line separates one appended report from the next.
        righe.add("");
        try {
            // The path is relative to the working directory. logs is created if it is missing.
            Files.createDirectories(REGISTRO.getParent());
            // CREATE plus APPEND means the file only grows and is never truncated.
            Files.write(REGISTRO, righe, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception perso) {
            // Se non si scrive, pazienza: basta avvisare nel log.
            LOG.warn("[SydeTro] non riesco a scrivere {}: {}", REGISTRO, perso.toString());
        }
    }
}
