package it.sydetro.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Raccoglie e butta le pile "a sovrappiu'" delle casse.
 *
 * Una casella di cassa puo' tenere piu' di una pila normale dello stesso
 * oggetto. Qui la raccolta e il lancio da quelle caselle si fanno a
 * blocchi da una pila normale alla volta.
 */
@Mixin(targets = "net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase", remap = false)
public class MenuContenitoreMixin {

    /** Quante pile alla volta si possono buttare con Q + tasto destro. */
    private static final int PILE_BUTTATE_PER_VOLTA = 32;

    /**
     * Raccolta dalla casella col "sovrappiu'": tasto sinistro prende tutto,
     * tasto destro la meta' (arrotondata per eccesso). Q + tasto destro butta
     * fino a {@link #PILE_BUTTATE_PER_VOLTA} pile.
     */
    @Inject(method = "clicked(IILnet/minecraft/world/inventory/ClickType;Lnet/minecraft/world/entity/player/Player;)V",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void sydetro$pileIntere(int idCasella, int tasto, ClickType tipo, Player giocatore, CallbackInfo ci) {
        AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        // Ids outside the slot list are left to the original handler.
        if (idCasella < 0 || idCasella >= menu.slots.size()) return;
        if (!menu.getCarried().isEmpty()) return; // stiamo lasciando, non raccogliendo
        Slot casella = menu.getSlot(idCasella);
        ItemStack contenuto = casella.getItem();
        if (contenuto.isEmpty()) return;

        int massimoOggetto = contenuto.getMaxStackSize();
        // niente "sovrappiu'" -> ci pensa il menu originale
        if (casella.getMaxStackSize(contenuto) <= massimoOggetto) return;
        // Only a slot actually holding more than one normal stack is handled here; 64 of a 64-max
        // item falls through.
        if (contenuto.getCount() <= massimoOggetto) return;
        if (!casella.mayPickup(giocatore)) return;

        if (tipo == ClickType.PICKUP && (tasto == 0 || tasto == 1)) {
            // Right click takes half, rounded up: 301 gives 151.
            int quanti = (tasto == 0) ? contenuto.getCount() : (contenuto.getCount() + 1) / 2;
            ItemStack presa = prendi(casella, giocatore, quanti, massimoOggetto);
            // If nothing came out, the click is not cancelled and the original handler runs.
            if (!presa.isEmpty()) {
                menu.setCarried(presa);
                casella.setChanged();
                ci.cancel();
            }
        } else if (tipo == ClickType.THROW && tasto == 1) {
            // Q + tasto destro sulla casella "a sovrappiu'": la butta a pile
            // normali, fino al limite di sicurezza
            int quanti = Math.min(contenuto.getCount(), massimoOggetto * PILE_BUTTATE_PER_VOLTA);
            // With a 64-max item at most 64 * 32 = 2048 leave per press, dropped as 32 stacks of
            // 64.
            ItemStack presa = prendi(casella, giocatore, quanti, massimoOggetto);
            while (!presa.isEmpty()) {
                // split shrinks presa on every pass, so the loop ends, and no dropped stack
                // exceeds one normal stack.
                giocatore.drop(presa.split(Math.min(presa.getCount(), massimoOggetto)), true);
            }
            casella.setChanged();
            // This branch always cancels, even if nothing could be taken.
            ci.cancel();
        }
    }

    /**
     * Alla chiusura, se in mano resta piu' di una pila normale, il di piu'
     * torna nelle caselle "a sovrappiu'"; quel che non ci sta resta in mano.
     */
    @Inject(method = "removed(Lnet/minecraft/world/entity/player/Player;)V",
            at = @At("HEAD"), require = 0)
    private void sydetro$rimettiIlSovrappiu(Player giocatore, CallbackInfo ci) {
        // Only the server side moves the excess back into the slots.
        if (giocatore.level().isClientSide()) return;
        AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
        ItemStack inMano = menu.getCarried();
        if (inMano.isEmpty()) return;
        int massimoOggetto = inMano.getMaxStackSize();
        if (inMano.getCount() <= massimoOggetto) return;

        // One normal stack stays in hand and the rest is split off: 150 of a 64-max item keeps 64
        // in hand and 86 to put back.
        ItemStack avanzo = inMano.split(inMano.getCount() - massimoOggetto);
        for (Slot casella : menu.slots) {
            if (avanzo.isEmpty()) break;
            // solo caselle che reggono piu' di una pila normale di quell'oggetto
            if (casella.getMaxStackSize(avanzo) <= massimoOggetto) continue;
            // safeInsert returns what did not fit, which goes on to the next slot.
            avanzo = casella.safeInsert(avanzo, avanzo.getCount());
        }
        // Whatever fit nowhere goes back in hand, so nothing is lost on closing.
        if (!avanzo.isEmpty()) inMano.grow(avanzo.getCount());
        menu.setCarried(inMano);
    }

    /** Prende fino a {@code quanti} item da una casella a "sovrappiu'", spacchettati in blocchi da massimoOggetto. */
    private static ItemStack prendi(Slot casella, Player giocatore, int quanti, int massimoOggetto) {
        ItemStack raccolto = ItemStack.EMPTY;
        int mancanti = quanti;
        while (mancanti > 0) {
            // Each take is capped at one normal stack; Integer.MAX_VALUE leaves the first argument
            // as the only bound.
            ItemStack pezzo = casella.safeTake(Math.min(mancanti, massimoOggetto), Integer.MAX_VALUE, giocatore);
            // Stops when the slot gives nothing more, so the result can be less than quanti.
            if (pezzo.isEmpty()) break;
            if (raccolto.isEmpty()) {
                raccolto = pezzo;
            } else if (ItemStack.isSameItemSameComponents(raccolto, pezzo)) {
                raccolto.grow(pezzo.getCount());
            } else {
                // oggetto diverso dal primo pezzo: si rimette e si ferma,
                // meglio fermarsi che perdere qualcosa
                casella.safeInsert(pezzo, pezzo.getCount());
                return raccolto;
            }
            // Counts what actually came out, which may be less than asked.
            mancanti -= pezzo.getCount();
        }
        return raccolto;
    }
}
