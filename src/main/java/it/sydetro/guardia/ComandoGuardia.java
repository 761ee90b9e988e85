package it.sydetro.guardia;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import it.sydetro.SydetroMod;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Il comando della guardia.
 *
 * <pre>
 *   /kougoguardia stato            → la soglia, la cacciata on/off, le note raccattate
 *   /kougoguardia caccia accesa    → on/off
 *   /kougoguardia prova secondi    → blocca il server abbastanza a lungo da farsi cacciare
 * </pre>
 */
@EventBusSubscriber(modid = SydetroMod.ID)
public final class ComandoGuardia {

    private ComandoGuardia() {}

    /** Non più di tanto: un server che si blocca per un minuto è uno che non si riesce a spegnere. */
    private static final int MASSIMO_SECONDI = 25;

    @SubscribeEvent
    public static void registra(RegisterCommandsEvent evento) {
        CommandDispatcher<CommandSourceStack> dispatcher = evento.getDispatcher();
        // Permission level 3 gates the whole tree, so stato and caccia need it as well as prova,
        // which can stall the server for up to MASSIMO_SECONDI.
        dispatcher.register(Commands.literal("kougoguardia")
                .requires(chi -> chi.hasPermission(Commands.LEVEL_ADMINS))

                .then(Commands.literal("stato").executes(ComandoGuardia::stato))

                .then(Commands.literal("caccia")
                        .then(Commands.argument("accesa", BoolArgumentType.bool())
                                .executes(ComandoGuardia::caccia)))

                .then(Commands.literal("prova")
                        .then(Commands.argument("secondi", IntegerArgumentType.integer(1, MASSIMO_SECONDI))
                                .executes(ComandoGuardia::prova))));
    }

    /**
     * A spiegare perché il numero è a zero ci si mette il comando: senza, un zero ha due
     * colpe possibili — nessuno in partita, oppure l'aggancio alle entità non aggancia nulla.
     * Col primo va tutto bene. Col secondo la guardia non riuscirebbe a dare un nome a
     * nessuno, e devi saperlo prima di darti per protetto.
     */
    private static String spiegaLeNote(long note, int giocatori) {
        // Any positive count means at least one entity was marked, whatever the player count is.
        if (note > 0) return "  (l'aggancio sulle entita' funziona)";
        if (giocatori == 0) {
            return "  (zero perche' non c'e' nessuno in partita: normale)";
        }
        // Reaching this line means players are online but nothing has been marked.
        return "  <-- ZERO con gente in partita: l'aggancio e' saltato,"
                + " la guardia non riuscirebbe a dare un nome a nessuno";
    }

    private static int stato(CommandContext<CommandSourceStack> ctx) {
        Impostazioni imp = Guardia.impostazioni();
        CommandSourceStack fonte = ctx.getSource();
        // Passing false sends this only to the caller, while caccia and prova pass true so other
        // operators are told too.
        fonte.sendSuccess(() -> Component.literal(
                "Guardia di SydeTro\n"
                        + " soglia: " + imp.sogliaMillisecondi + " ms\n"
                        + " caccia: " + (imp.caccia ? "attiva" : "spenta") + "\n"
                        + " raffica: oltre " + imp.entitaPerGiocatore + " entita' ("
                        + (imp.cacciaPerRaffica ? "caccia" : "scrive soltanto") + ")\n"
                        + " registro: logs/sydetro-guardia.log\n"
                        + " note scritte: " + Corrente.quanteNote()
                        + spiegaLeNote(Corrente.quanteNote(),
                        fonte.getServer().getPlayerCount())),
                false);
        return 1;
    }

    private static int caccia(CommandContext<CommandSourceStack> ctx) {
        boolean accesa = BoolArgumentType.getBool(ctx, "accesa");
        // The boolean returned by Guardia.caccia is ignored, so the reply is the same whether the
        // setting changed or was already that way.
        Guardia.caccia(accesa);
        ctx.getSource().sendSuccess(
                () -> Component.literal("caccia: " + (accesa ? "attiva" : "spenta")), true);
        return 1;
    }

    /**
     * Blocca il server per un intervallo breve, di proposito. La guardia deve accorgersene,
     * cacciare chi ha dato il comando e rimettere tutto in piedi.
     *
     * <p>Il {@code Thread.sleep} stavolta gira sul tick vero: proprio quello è il blocco che
     * stiamo simulando.
     */
    private static int prova(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack fonte = ctx.getSource();
        int secondi = IntegerArgumentType.getInteger(ctx, "secondi");

        ServerPlayer chi = fonte.getPlayer();
        // The test blames the caller through its UUID as volunteer, so a console or command block
        // source has nobody to kick and is refused.
        if (chi == null) {
            fonte.sendFailure(Component.literal("Questa prova va data da dentro il gioco:"
                    + " serve qualcuno da cacciare, e quel qualcuno sei tu."));
            return 0;
        }

        fonte.sendSuccess(() -> Component.literal("Blocco il server per " + secondi
                + " secondi. Se la guardia funziona, fra poco sei fuori."), true);
        // This goes into the register before the stall, so the register shows the test even when
        // the kick follows.
        Guardia.annota("PROVA: " + chi.getName().getString()
                + " blocca il server per " + secondi + " s");

        // The volunteer is set before sleeping, so the watchdog blames this player ahead of any
        // entity in Corrente.
        Corrente.volontario(chi.getUUID());
        try {
            // The sleep only triggers an intervention if it outlasts sogliaMillisecondi, which is
            // at least 2000. For example, prova 5 with the default 10000 ms threshold stalls the
            // server but never reaches the guard.
            Thread.sleep(secondi * 1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // Cleared even after an interrupt, so later stalls are not blamed on the tester.
            Corrente.volontario(null);
        }
        return 1;
    }
}
