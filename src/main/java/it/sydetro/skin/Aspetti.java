package it.sydetro.skin;

import it.sydetro.SydetroMod;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Le skin di tutti gli altri, qui sul tuo computer: quello che ti è già stato detto, più quello che ti verrà detto d'ora in poi.
 */
@EventBusSubscriber(modid = SydetroMod.ID)
public final class Aspetti {

    /**
     * Per ciascuno, il suo aspetto di ogni categoria: le caselle come stavano dentro il suo guardaroba.
     */
    private static final Map<UUID, Map<Integer, ItemStack>> VISTI = new ConcurrentHashMap<>();

    private Aspetti() {
    }

    // --------------------------------------------------------------- annunciare

    /**
     * Dice il suo guardaroba a chi ne ha diritto: chi gli sta accanto, e lui stesso.
     */
    public static void annuncia(ServerPlayer giocatore) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                giocatore, new Rete.AspettiDi(giocatore.getUUID(), Guardaroba.aspetti(giocatore)));
    }

    /**
     * Quando entra: il suo aspetto a tutti, e a lui quello di ciascuno degli altri.
     */
    @SubscribeEvent
    public static void quandoEntra(PlayerEvent.PlayerLoggedInEvent evento) {
        if (!(evento.getEntity() instanceof ServerPlayer arrivato)) return;

        // This goes to every player, the new arrival included. That is why the loop below skips
        // him.
        PacketDistributor.sendToAllPlayers(new Rete.AspettiDi(arrivato.getUUID(),
                Guardaroba.aspetti(arrivato)));

        for (ServerPlayer altro : arrivato.server.getPlayerList().getPlayers()) {
            if (altro == arrivato) continue;
            PacketDistributor.sendToPlayer(arrivato,
                    new Rete.AspettiDi(altro.getUUID(), Guardaroba.aspetti(altro)));
        }
    }

    /**
     * Se se ne esce, a tutti si dice che il suo aspetto è vuoto.
     */
    @SubscribeEvent
    public static void quandoEsce(PlayerEvent.PlayerLoggedOutEvent evento) {
        if (!(evento.getEntity() instanceof ServerPlayer uscito)) return;
        // An empty map is the signal for "forget him". ricevi removes the entry when it gets one.
        PacketDistributor.sendToAllPlayers(new Rete.AspettiDi(uscito.getUUID(), Map.of()));
    }

    /**
     * Alla rinascita si riannuncia il guardaroba.
     */
    @SubscribeEvent
    public static void quandoRinasce(PlayerEvent.PlayerRespawnEvent evento) {
        if (evento.getEntity() instanceof ServerPlayer risorto) annuncia(risorto);
    }

    /**
     * Cambiare mondo cambia anche chi lo vede: anche qui riannunciamo.
     */
    @SubscribeEvent
    public static void quandoCambiaMondo(PlayerEvent.PlayerChangedDimensionEvent evento) {
        // After a dimension change, the players who can see him are different, so they need the
        // announcement again.
        if (evento.getEntity() instanceof ServerPlayer viaggiatore) annuncia(viaggiatore);
    }

    /**
     * A chi comincia a vederlo si racconta il suo aspetto.
     */
    @SubscribeEvent
    public static void quandoLoVede(PlayerEvent.StartTracking evento) {
        // Only players have a wardrobe to show. Other tracked entities are ignored.
        if (!(evento.getTarget() instanceof ServerPlayer visto)) return;
        if (!(evento.getEntity() instanceof ServerPlayer chiGuarda)) return;
        PacketDistributor.sendToPlayer(chiGuarda,
                new Rete.AspettiDi(visto.getUUID(), Guardaroba.aspetti(visto)));
    }

    // ---------------------------------------------------------------- ricevere

    /**
     * Un aspetto appena ricevuto: se è vuoto lo si dimentica, altrimenti lo si ricorda.
     */
    public static void ricevi(UUID chi, Map<Integer, ItemStack> prestiti) {
        if (prestiti.isEmpty()) {
            VISTI.remove(chi);
        } else {
            // The map is copied, so later changes to the received map do not reach the stored one.
            // The ItemStacks themselves are not copied.
            VISTI.put(chi, new HashMap<>(prestiti));
        }
    }

    /**
     * Se di lui si conosce qualche aspetto.
     */
    public static boolean haQualcosa(@Nullable UUID chi) {
        return chi != null && VISTI.containsKey(chi);
    }

    /**
     * Quello che è nella sua casella.
     */
    @Nullable
    public static ItemStack prestito(@Nullable UUID chi, @Nullable Categoria categoria) {
        if (chi == null || categoria == null) {
            return null;
        }
        Map<Integer, ItemStack> suo = VISTI.get(chi);
        // Entries are keyed by slot number, so the category's casella selects its item.
        return suo == null ? null : suo.get(categoria.casella());
    }

    /**
     * Fa sparire tutti gli aspetti di tutti.
     */
    public static void dimenticaTutto() {
        VISTI.clear();
    }
}
