package it.sydetro.rpg;

import com.mojang.logging.LogUtils;

import it.sydetro.SydetroMod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Il mondo condiviso non si tocca.
 *
 * Di serie e' SPENTO; si accende dalle regole (vedi {@link Regole}).
 *
 * Con l'impostazione accesa si puo' costruire e rompere solo a casa
 * propria (la dimensione delle case). Ovunque fuori il perche' viene
 * spiegato, non solo vietato.
 */
@EventBusSubscriber(modid = SydetroMod.ID)
public final class MondoCondiviso {

    private static final Logger LOG = LogUtils.getLogger();
    /**
     * Defaults, so switched off, until the server has started and the file is read.
     */
    private static Regole regole = new Regole();

    /** Chi ha gia' ricevuto il "no" e quando: niente la stessa scritta ogni momento. */
    private static final Map<UUID, Long> ultimoNo = new HashMap<>();
    /**
     * Minimum gap between two refusal messages to the same player, in milliseconds.
     */
    private static final long SILENZIO_MS = 3000;

    private MondoCondiviso() {}

    @SubscribeEvent
    public static void quandoParte(ServerStartedEvent evento) {
        // Reloaded on every server start; the whole rules object is replaced, not edited.
        regole = Regole.carica();
        if (regole.mondoProtetto) {
            LOG.info("[SydeTro] mondo condiviso protetto: si costruisce solo in {}{}",
                    regole.dimensioneDelleCase,
                    regole.gliAdminCostruisconoOvunque ? " (gli amministratori ovunque)" : "");
        }
    }

    // ============================================================
    // I confini: interruttore, dimensione, eccezione admin.
    // ============================================================

    @SubscribeEvent
    public static void quandoRompe(BlockEvent.BreakEvent evento) {
        if (vietato(evento.getPlayer(), evento.getLevel())) {
            evento.setCanceled(true);
            dilloSenzaRipetersi(evento.getPlayer());
        }
    }

    @SubscribeEvent
    public static void quandoPosa(BlockEvent.EntityPlaceEvent evento) {
        // Only players are restricted; blocks placed by other entities pass.
        if (!(evento.getEntity() instanceof Player persona)) return;
        if (vietato(persona, evento.getLevel())) {
            evento.setCanceled(true);
            dilloSenzaRipetersi(persona);
        }
    }

    /** Vietato = interruttore acceso + lato server + non admin esentato + fuori dalla dimensione delle case. */
    private static boolean vietato(@Nullable Player chi, @Nullable LevelAccessor dove) {
        if (!regole.mondoProtetto) return false;
        // With no player or no level the action is allowed.
        if (chi == null || dove == null) return false;
        if (dove.isClientSide()) return false;
        // Level 2 is the usual operator level.
        if (regole.gliAdminCostruisconoOvunque && chi.hasPermissions(Commands.LEVEL_GAMEMASTERS)) return false;
        return !aCasaPropria(dove);
    }

    /** E' la dimensione delle case? */
    private static boolean aCasaPropria(LevelAccessor dove) {
        // An accessor that is not a Level has no dimension to compare, so it counts as outside
        // home.
        if (!(dove instanceof Level mondo)) return false;
        // Exact string match, so the config needs the full namespaced id, e.g. kougoutils:case.
        return mondo.dimension().location().toString().equals(regole.dimensioneDelleCase);
    }

    private static void dilloSenzaRipetersi(Player chi) {
        // Only server players get the message; the action is blocked all the same.
        if (!(chi instanceof ServerPlayer persona)) return;
        long adesso = System.currentTimeMillis();
        Long prima = ultimoNo.get(persona.getUUID());
        // Tries 1000 ms and 2999 ms after the last message stay silent; at 3000 ms it shows again.
        if (prima != null && adesso - prima < SILENZIO_MS) return;
        ultimoNo.put(persona.getUUID(), adesso);
        // true shows the text in the action bar, not in chat.
        persona.displayClientMessage(Component.literal(regole.messaggio), true);
    }

    public static Regole regole() { return regole; }
}
