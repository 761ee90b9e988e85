package it.sydetro.guardia;

import com.mojang.logging.LogUtils;

import it.sydetro.SydetroMod;
import it.sydetro.mixin.AccessoConnessione;
import it.sydetro.sonda.Sonda;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ClientboundDisconnectPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * La guardia: si accorge dei tick che si piantano e caccia chi li ha causati.
 *
 * <h2>Come funziona</h2>
 *
 * <p>Un <b>cane da guardia</b>: un thread demone fa il giro ogni quarto di secondo e controlla un
 * solo numero — da quanto tempo il server non dà un battito di tick. Se quel numero supera la
 * soglia, il tick è <i>piantato</i> su qualcosa.
 *
 * <p>Allora guarda cosa stava lavorando il server ({@link Corrente}), prende un'<b>istantanea</b>
 * della sua pila, attribuisce la colpa e — a seconda di {@code config/sydetro-guardia.json} — lo caccia.
 *
 * <p>A parte, ogni cinque secondi conta le entità di ogni giocatore e segnala le raffiche.
 */
@EventBusSubscriber(modid = SydetroMod.ID)
public final class Guardia {

    private static final Logger LOG = LogUtils.getLogger();

    /** Il registro: un file che si scrive solo quando succede qualcosa. */
    private static final Path REGISTRO = Path.of("logs", "sydetro-guardia.log");

    private static final DateTimeFormatter QUANDO = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    /** Ogni quanto il cane da guardia controlla il battito. */
    private static final long BATTITO_MS = 250L;

    /** Le impostazioni attive. */
    private static Impostazioni imp = new Impostazioni();

    /** Il server in gioco; null quando è fermo. */
    private static MinecraftServer server;

    /** Il thread che vigila; lo si interrompe quando il server si ferma. */
    private static Thread sentinella;

    /**
     * Quando il tick ha dato l'ultimo battito (istante in nanosecondi); zero a server fermo.
     * Il server lo scrive, il cane da guardia lo legge.
     */
    private static volatile long ultimoBattito;

    /** Quando è partito il tick corrente, in nanosecondi; zero fuori dal tick. */
    private static volatile long inizioTick;

    /** La media mobile della durata del tick, in millisecondi. */
    private static volatile double mediaMs;

    /**
     * Se si è già agito su questo blocco, non ci si torna su.
     * Evita di cacciare lo stesso giocatore ad ogni giro del cane da guardia.
     */
    private static volatile boolean giaIntervenuta;

    /** L'entità da togliere a fine tick, sul thread del server. */
    private static volatile Entity daButtare;

    /** Quando si sono contate le raffiche l'ultima volta: si contano ogni cinque secondi. */
    private static long ultimoConteggio;

    private Guardia() {}

    // ================================================================ collegamento

    @SubscribeEvent
    public static void quandoParte(ServerStartedEvent evento) {
        // server and imp are set before the thread starts so it sees them. ultimoBattito is set to
        // now because zero would keep the watchdog silent.
        server = evento.getServer();
        imp = Impostazioni.carica();
        // The statics outlive a server stop, so a flag left over from a previous run is cleared
        // here.
        giaIntervenuta = false;
        ultimoBattito = System.nanoTime();

        sentinella = new Thread(Guardia::guarda, "SydeTro-guardia");
        // Daemon, so a watchdog that is still sleeping does not keep the JVM alive.
        sentinella.setDaemon(true);
        sentinella.start();

        LOG.info("[SydeTro] guardia accesa: soglia {} ms, caccia {}, raffica oltre {} entita' ({})",
                imp.sogliaMillisecondi,
                imp.caccia ? "attiva" : "SPENTA (scrive soltanto)",
                imp.entitaPerGiocatore,
                imp.cacciaPerRaffica ? "caccia" : "scrive soltanto");
        scrivi("guardia accesa — soglia " + imp.sogliaMillisecondi + " ms, caccia "
                + (imp.caccia ? "attiva" : "spenta"));
    }

    @SubscribeEvent
    public static void quandoSiFerma(ServerStoppingEvent evento) {
        // ultimoBattito a zero zittisce chi vigila: non c'è più un tick da osservare.
        ultimoBattito = 0L;
        server = null;
        if (sentinella != null) {
            // The interrupt wakes the sleep in guarda, which then returns.
            sentinella.interrupt();
            sentinella = null;
        }
    }

    // ================================================================ il battito

    @SubscribeEvent
    public static void primaDelTick(ServerTickEvent.Pre evento) {
        // The start is stamped before batti, so the tick's duration and the heartbeat begin
        // together.
        inizioTick = System.nanoTime();
        batti();
    }

    /** Chiude la misura del tick: aggiorna la media e avvisa la sonda se il tick è stato lento. */
    private static void chiudiIlTick() {
        // The volatile value is read once and then cleared. Zero means no Pre was seen, for
        // example a Post with no matching Pre, and nothing is measured.
        long inizio = inizioTick;
        inizioTick = 0L;
        if (inizio == 0L) {
            return;
        }
        double durata = (System.nanoTime() - inizio) / 1_000_000.0;
        // Exponential average with weight 0.1, and the first sample seeds it. For example, a mean
        // of 50 ms and a 150 ms tick give 45 + 15 = 60.
        mediaMs = mediaMs == 0.0 ? durata : mediaMs * 0.9 + durata * 0.1;
        if (durata >= Sonda.soglia()) {
            Sonda.tickLento();
        }
    }

    // ================================================================ la media

    /** Da quanto dura il tick corrente, in millisecondi; zero fuori dal tick. */
    public static long daQuantoDuraIlTick() {
        long inizio = inizioTick;
        return inizio == 0L ? 0L : (System.nanoTime() - inizio) / 1_000_000L;
    }

    /** La media mobile del tick in millisecondi. A zero, non si è ancora misurato nulla. */
    public static double mediaMsPerTick() {
        return mediaMs;
    }

    /** Segna il battito e riarma la guardia. */
    private static void batti() {
        ultimoBattito = System.nanoTime();
        // Every heartbeat re-arms the guard, so after one intervention the next stall can trigger
        // another.
        giaIntervenuta = false;
    }

    @SubscribeEvent
    public static void dopoIlTick(ServerTickEvent.Post evento) {
        // Prima si chiude la misura del tick, poi si batte.
        chiudiIlTick();
        // Beating in Post as well as Pre means the stall clock runs from the latest of the two.
        // The time between ticks counts, but a normal tick never does.
        batti();
        // Cleared at tick end, so a stall between ticks is not blamed on the last entity
        // processed.
        Corrente.nessuna();

        // Si toglie a tick concluso: qui il mondo è fermo e toccarlo è lecito.
        Entity vittima = daButtare;
        if (vittima != null) {
            daButtare = null;
            try {
                // The entity may already have been removed since it was queued.
                if (vittima.isAlive()) {
                    vittima.discard();
                    scrivi("tolta di mezzo l'entita' che teneva fermo il server: " + descrivi(vittima));
                }
            } catch (Exception e) {
                LOG.warn("[SydeTro] non sono riuscito a togliere {}: {}", descrivi(vittima), e.toString());
            }
        }

        // Le entità in giro sono contate qui, sul tick: attraversare il mondo dal thread del cane
        // da guardia significa toccarlo mentre il server ci lavora.
        contaLeRaffiche(evento.getServer());
    }

    // ================================================================ il cane da guardia

    private static void guarda() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                // It sleeps before each check, so detection lags by up to 250 ms. With a 10000 ms
                // threshold, action comes between about 10000 and 10250 ms into the stall.
                Thread.sleep(BATTITO_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }

            long battito = ultimoBattito;
            // Zero means the server is stopped. giaIntervenuta means there has already been an
            // intervention since the last heartbeat.
            if (battito == 0L || giaIntervenuta) {
                continue;
            }

            long fermoDa = (System.nanoTime() - battito) / 1_000_000L;
            if (fermoDa < imp.sogliaMillisecondi) {
                continue;
            }

            // Non si interviene due volte sullo stesso blocco: senza questo freno si caccia
            // ogni quarto di secondo e si riempie il disco.
            giaIntervenuta = true;
            try {
                intervieni(fermoDa);
            } catch (Throwable t) {
                // Un errore nella guardia non deve fermare la sentinella.
                LOG.error("[SydeTro] la guardia e' inciampata", t);
            }
        }
    }

    // ================================================================ l'istantanea

    private static void intervieni(long fermoDa) {
        // Local copy, because quandoSiFerma can null the field from another thread.
        MinecraftServer srv = server;
        if (srv == null) {
            return;
        }

        // This is read from the watchdog while the server thread is stuck, so it is the entity
        // held at the moment of the stall.
        Entity colpevole = Corrente.entita();
        ServerPlayer chi = risali(srv, colpevole);

        StringBuilder racconto = new StringBuilder();
        racconto.append("TICK PIANTATO da ").append(fermoDa).append(" ms");
        racconto.append("\n  entita' in lavorazione: ")
                .append(colpevole == null ? "nessuna (non e' un'entita')" : descrivi(colpevole));
        racconto.append("\n  colpa di: ").append(chi == null ? "non attribuibile" : chi.getName().getString());
        racconto.append("\n  dove stava lavorando:");
        for (String riga : pila(srv)) {
            racconto.append("\n    ").append(riga);
        }
        scrivi(racconto.toString());

        LOG.error("[SydeTro] tick piantato da {} ms — {}", fermoDa,
                chi == null ? "colpa non attribuibile, vedi logs/sydetro-guardia.log"
                        : "caccio " + chi.getName().getString());

        if (chi == null) {
            // Si caccia solo quando si sa chi è il colpevole.
            return;
        }

        if (!imp.caccia) {
            scrivi("caccia spenta: " + chi.getName().getString() + " resta dentro");
            return;
        }

        // L'entità colpevole si toglie a fine tick, sul thread del server.
        if (colpevole != null && !(colpevole instanceof ServerPlayer)) {
            // Players are never discarded. Only the entity that was blamed is queued.
            daButtare = colpevole;
        }

        caccia(chi, Component.literal(
                "Sei stato disconnesso: qualcosa di tuo stava bloccando il server.\n"
                        + "Non e' una punizione. Rientra pure — ma evita di rifare l'ultima cosa che hai fatto."));
        scrivi("cacciato " + chi.getName().getString());
    }

    /**
     * Risale al giocatore responsabile: il volontario della prova, il giocatore stesso, il
     * padrone di un proiettile o di un animale addomesticato.
     */
    private static @Nullable ServerPlayer risali(MinecraftServer srv, @Nullable Entity colpevole) {
        // Prima chi si è offerto con la prova.
        UUID offerto = Corrente.volontario();
        if (offerto != null) {
            // The volunteer takes precedence even when offline. getPlayer then yields null and the
            // entity is not consulted.
            return srv.getPlayerList().getPlayer(offerto);
        }

        if (colpevole == null) {
            return null;
        }
        if (colpevole instanceof ServerPlayer giocatore) {
            return giocatore;
        }
        // A projectile whose owner is not a player falls through to the tameable check.
        if (colpevole instanceof Projectile proiettile) {
            Entity padrone = proiettile.getOwner();
            if (padrone instanceof ServerPlayer giocatore) {
                return giocatore;
            }
        }
        if (colpevole instanceof OwnableEntity addomesticata && addomesticata.getOwnerUUID() != null) {
            // An owner who is offline gives null here, so there is no attribution.
            return srv.getPlayerList().getPlayer(addomesticata.getOwnerUUID());
        }
        return null;
    }

    // ================================================================ la cacciata

    /**
     * Qui il motivo va detto <b>due volte</b>: prima al client col pacchetto di disconnessione,
     * perché lo mostri, poi alla chiusura del canale.
     */
    private static void caccia(ServerPlayer chi, Component motivo) {
        // This runs on the watchdog thread while the server thread is stuck, so it works on the
        // Connection from AccessoConnessione directly. Any Throwable is caught so the watchdog
        // thread keeps running.
        try {
            Connection canale = ((AccessoConnessione) chi.connection).sydetro$canale();
            canale.send(new ClientboundDisconnectPacket(motivo));
            canale.disconnect(motivo);
        } catch (Throwable t) {
            LOG.error("[SydeTro] non sono riuscito a cacciare {} dal piano di sotto", chi.getName().getString(), t);
            scrivi("cacciata FALLITA per " + chi.getName().getString() + ": " + t);
        }
    }

    // ================================================================ le raffiche

    private static void contaLeRaffiche(MinecraftServer srv) {
        // ultimoConteggio starts at zero, so the first Post counts straight away and every count
        // after waits at least 5000 ms.
        long adesso = System.currentTimeMillis();
        if (adesso - ultimoConteggio < 5_000) {
            return;
        }
        ultimoConteggio = adesso;

        Map<UUID, Integer> conti = new HashMap<>();
        for (ServerLevel mondo : srv.getAllLevels()) {
            for (Entity e : mondo.getEntities().getAll()) {
                // Only projectiles and tameable entities have an owner here. A projectile owned by
                // a non-player is counted under that entity's UUID.
                UUID padrone = padroneDi(e);
                if (padrone != null) {
                    conti.merge(padrone, 1, Integer::sum);
                }
            }
        }

        for (Map.Entry<UUID, Integer> voce : conti.entrySet()) {
            // The threshold is inclusive: with 500, exactly 500 entities is already a raffica.
            if (voce.getValue() < imp.entitaPerGiocatore) {
                continue;
            }
            ServerPlayer chi = srv.getPlayerList().getPlayer(voce.getKey());
            // An owner with no online player, such as an offline one or a non-player, is reported
            // by UUID and cannot be kicked.
            String nome = chi == null ? voce.getKey().toString() : chi.getName().getString();
            scrivi("RAFFICA: " + nome + " ha " + voce.getValue() + " entita' in giro (soglia "
                    + imp.entitaPerGiocatore + ")");
            LOG.warn("[SydeTro] {} ha {} entita' in giro", nome, voce.getValue());

            // An owner who stays above the threshold is written and, if enabled, kicked again on
            // every count, once every five seconds.
            if (imp.cacciaPerRaffica && chi != null) {
                caccia(chi, Component.literal(
                        "Sei stato disconnesso: hai troppa roba in giro e il server non ce la fa.\n"
                                + "Rientra pure fra un momento."));
                scrivi("cacciato " + nome + " per raffica");
            }
        }
    }

    private static @Nullable UUID padroneDi(Entity e) {
        if (e instanceof Projectile proiettile) {
            Entity padrone = proiettile.getOwner();
            return padrone == null ? null : padrone.getUUID();
        }
        if (e instanceof OwnableEntity addomesticata) {
            return addomesticata.getOwnerUUID();
        }
        return null;
    }

    // ================================================================ helpers

    /**
     * Le prime righe della pila del thread del server: dicono esattamente
     * <b>dove sta fermo il tick</b>.
     */
    private static String[] pila(MinecraftServer srv) {
        try {
            // The server thread's stack is read from the watchdog thread. Only the top 14 frames
            // are kept, or fewer if the stack is shorter.
            StackTraceElement[] tutta = srv.getRunningThread().getStackTrace();
            int quante = Math.min(14, tutta.length);
            String[] fuori = new String[quante];
            for (int i = 0; i < quante; i++) {
                fuori[i] = tutta[i].toString();
            }
            return fuori;
        } catch (Throwable t) {
            return new String[] { "(pila non leggibile: " + t + ")" };
        }
    }

    private static String descrivi(Entity e) {
        return e.getType().toString() + " a " + e.blockPosition().toShortString()
                + " in " + e.level().dimension().location();
    }

    /**
     * synchronized because both the watchdog and server threads write here, and it keeps their
     * lines whole. The directory is recreated on each call in case it was removed.
     */
    private static synchronized void scrivi(String cosa) {
        String riga = "[" + LocalDateTime.now().format(QUANDO) + "] " + cosa + System.lineSeparator();
        try {
            Files.createDirectories(REGISTRO.getParent());
            Files.writeString(REGISTRO, riga, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception e) {
            // Un registro che non si scrive non deve fermare la guardia.
            LOG.warn("[SydeTro] non riesco a scrivere sul registro della guardia: {}", e.toString());
        }
    }

    // ================================================================ chi comanda

    /** Le impostazioni attive. */
    public static Impostazioni impostazioni() {
        return imp;
    }

    /** Accende o spegne la cacciata e la salva; falso se era già così. */
    public static synchronized boolean caccia(boolean accesa) {
        // Nothing is saved or logged when the value is already what was asked.
        if (imp.caccia == accesa) {
            return false;
        }
        // This changes the shared instance in place, and the watchdog reads imp.caccia on its next
        // intervention.
        imp.caccia = accesa;
        imp.salva();
        LOG.info("[SydeTro] caccia della guardia {}", accesa ? "accesa" : "spenta");
        scrivi("caccia " + (accesa ? "accesa" : "spenta") + " dalla dashboard");
        return true;
    }

    /** Se la cacciata è accesa. */
    public static boolean cacciaAccesa() {
        return imp.caccia;
    }

    /** Mette una riga nel registro della guardia. */
    public static void annota(String cosa) {
        scrivi(cosa);
    }
}
