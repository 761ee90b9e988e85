/*
 * Registers /kougolag for admin-level sources. Run bare, it prints the probe's report. The
 * subcommands reset the counts, turn the probe on or off, or set its threshold, and each one
 * passes straight through to Sonda. The report is sent to chat and also appended to the log file,
 * unless nothing has been sampled yet.
 */
package it.sydetro.sonda;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import it.sydetro.SydetroMod;
import it.sydetro.guardia.Guardia;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * {@code /kougolag}: il rapporto della sonda, più i comandi per azzerarla,
 * accenderla o spegnerla e cambiarne la soglia.
 */
@EventBusSubscriber(modid = SydetroMod.ID)
public final class ComandoSonda {

    private ComandoSonda() {}

    @SubscribeEvent
    public static void registra(RegisterCommandsEvent evento) {
        CommandDispatcher<CommandSourceStack> dispatcher = evento.getDispatcher();
        dispatcher.register(Commands.literal("kougolag")
                .requires(chi -> chi.hasPermission(Commands.LEVEL_ADMINS))
                .executes(ComandoSonda::rapporto)
                .then(Commands.literal("azzera")
                        .executes(ComandoSonda::azzera))
                .then(Commands.literal("accesa")
                        .then(Commands.argument("si", BoolArgumentType.bool())
                                .executes(ComandoSonda::accendi)))
                .then(Commands.literal("soglia")
                        .then(Commands.argument("ms", IntegerArgumentType.integer(10, 5000))
                                .executes(ComandoSonda::soglia))));
    }

    private static int rapporto(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack fonte = ctx.getSource();
        // The ranking comes back empty when no sample has been counted since the last reset, and
        // the early return below depends on that.
        List<String> classifica = Sonda.classifica(12);

        // Due righe di contesto prima della classifica, sempre.
        String testa = String.format("Sonda di SydeTro — %s, soglia %d ms, tick medio %.1f ms",
                Sonda.accesa() ? "accesa" : "spenta", Sonda.soglia(), Guardia.mediaMsPerTick());
        fonte.sendSuccess(() -> Component.literal(testa), false);
        // The samples can be fewer than the slow ticks, because the probe only looks every 25 ms
        // and only while it is on.
        String conto = Sonda.quantiCampioni() + " fotografie su " + Sonda.quantiTickLenti()
                + " tick lenti, in " + Sonda.minutiDiMisura() + " minuti";
        fonte.sendSuccess(() -> Component.literal(conto), false);

        // The report stops here, so the file is not written when there is nothing to rank.
        if (classifica.isEmpty()) {
            fonte.sendSuccess(() -> Component.literal(
                    "Nessun tick lento da quando misura: per adesso il server sta bene."), false);
            return 1;
        }

        fonte.sendSuccess(() -> Component.literal("-- dove se ne va il tempo --"), false);
        for (String riga : classifica) fonte.sendSuccess(() -> Component.literal(riga), false);

        // The mod ranking counts only samples whose stack reached a frame outside the game and
        // loader packages, so it can be empty even when the general ranking is not.
        List<String> mandanti = Sonda.classificaMod(10);
        if (!mandanti.isEmpty()) {
            fonte.sendSuccess(() -> Component.literal("-- per conto di chi (solo mod) --"), false);
            for (String riga : mandanti) fonte.sendSuccess(() -> Component.literal(riga), false);
        }

        // Scritto anche su file, così resta dopo lo spegnimento del server.
        Sonda.scriviRapporto();
        // This confirmation is sent even if the write failed, because Sonda only logs the failure.
        fonte.sendSuccess(() -> Component.literal("(scritto anche in logs/sydetro-lag.log)"), false);
        return 1;
    }

    private static int azzera(CommandContext<CommandSourceStack> ctx) {
        Sonda.azzera();
        // The true flag also tells the other operators, unlike the report, which goes only to
        // whoever asked for it.
        ctx.getSource().sendSuccess(
                () -> Component.literal("Sonda azzerata: riparte il conto."), true);
        return 1;
    }

    private static int accendi(CommandContext<CommandSourceStack> ctx) {
        boolean si = BoolArgumentType.getBool(ctx, "si");
        // Turning the probe off stops new samples but keeps the counts that already exist.
        Sonda.accendi(si);
        ctx.getSource().sendSuccess(
                () -> Component.literal("sonda: " + (si ? "accesa" : "spenta")), true);
        return 1;
    }

    private static int soglia(CommandContext<CommandSourceStack> ctx) {
        int ms = IntegerArgumentType.getInteger(ctx, "ms");
        Sonda.soglia(ms);
        // The stored value is read back, so the message shows the threshold that is actually in
        // use.
        ctx.getSource().sendSuccess(
                () -> Component.literal("sonda: soglia " + Sonda.soglia() + " ms"), true);
        return 1;
    }
}
