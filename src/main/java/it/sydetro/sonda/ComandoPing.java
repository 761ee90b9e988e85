/*
 * Registers /kougoping for sources at gamemaster permission level and answers with two chat lines:
 * the average milliseconds per tick from Guardia, and each online player's name and stored
 * latency, such as "ping: a=42 b=110".
 */
package it.sydetro.sonda;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import it.sydetro.SydetroMod;
import it.sydetro.guardia.Guardia;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** {@code /kougoping}: i ping attuali dei giocatori e la salute del server. */
@EventBusSubscriber(modid = SydetroMod.ID)
public final class ComandoPing {

    private ComandoPing() {}

    @SubscribeEvent
    public static void registra(RegisterCommandsEvent evento) {
        CommandDispatcher<CommandSourceStack> dispatcher = evento.getDispatcher();
        dispatcher.register(Commands.literal("kougoping")
                .requires(chi -> chi.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(ComandoPing::mostra));
    }

    private static int mostra(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack fonte = ctx.getSource();

        // The average is shown with one decimal, so 48.26 becomes "mspt: 48.3".
        String tick = String.format("mspt: %.1f", Guardia.mediaMsPerTick());
        fonte.sendSuccess(() -> Component.literal(tick), false);

        // Il ping lo tiene il server, giocatore per giocatore: niente da misurare.
        StringBuilder riga = new StringBuilder("ping:");
        // With nobody online the loop adds nothing and the line is just "ping:".
        for (ServerPlayer chi : fonte.getServer().getPlayerList().getPlayers()) {
            riga.append(' ').append(chi.getGameProfile().getName())
                    .append('=').append(chi.connection.latency());
        }
        // The text is fixed in a local first because the message lambda needs an effectively final
        // value.
        String fatta = riga.toString();
        fonte.sendSuccess(() -> Component.literal(fatta), false);
        return 1;
    }
}
