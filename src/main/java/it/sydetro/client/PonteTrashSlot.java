/*
 * Talks to TrashSlot's GUI handler and config through reflection, so the client code can ask
 * whether the trash slot is shown, whether a screen point lies inside it, where its rectangle is,
 * and can have it delete an item from a container slot. prepara looks up every Method handle once,
 * lazily, on the first call to any of the package-level methods; later calls only invoke those
 * handles. Any failure, whether a missing class, a missing method, a thrown exception or a wrong
 * result type, becomes false or null, so callers see "no trash slot" instead of an exception. The
 * static fields are written only inside the synchronized prepara.
 */
package it.sydetro.client;

import java.lang.reflect.Method;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Parla con TrashSlot per riflessione, senza dipendere da lui. Se TrashSlot non e'
 * installato, o un suo pezzo non si trova, il ponte resta spento.
 */
final class PonteTrashSlot {

    private static final String GUI_HANDLER = "net.blay09.mods.trashslot.client.TrashSlotGuiHandler";
    private static final String CONFIG = "net.blay09.mods.trashslot.config.TrashSlotConfig";

    /**
     * provato is set before the lookup begins, so a lookup that fails or is skipped is never
     * retried; utilizzabile becomes true only when every handle below was found.
     */
    private static boolean provato;
    private static boolean utilizzabile;

    private static Method prendiComponente;
    private static Method prendiCestino;
    private static Method prendiCancellatore;
    private static Method eVisibile;
    private static Method eDentro;
    private static Method prendiRettangolo;
    private static Method cancellaCasella;

    private PonteTrashSlot() {
    }

    /**
     * Cerca i metodi una volta sola e tiene il risultato.
     */
    private static synchronized void prepara() {
        if (provato) {
            return;
        }
        // Setting the flag first means the early return taken when TrashSlot is not loaded also
        // counts as tried.
        provato = true;
        try {
            if (!ModList.get().isLoaded("trashslot")) {
                return;
            }
            Class<?> gui = Class.forName(GUI_HANDLER);
            Class<?> conf = Class.forName(CONFIG);

            prendiComponente = gui.getMethod("getTrashSlotComponent");
            prendiCestino = gui.getMethod("getTrashSlot");
            prendiCancellatore = conf.getMethod("getDeletionProvider");

            // The component's methods are looked up on the declared return type of
            // getTrashSlotComponent, not on a fixed class name.
            Class<?> componente = prendiComponente.getReturnType();
            eVisibile = componente.getMethod("isVisible");
            eDentro = componente.getMethod("isInside", int.class, int.class);
            prendiRettangolo = componente.getMethod("getRectangle");

            Class<?> cancellatore = prendiCancellatore.getReturnType();
            // The last parameter type comes from getTrashSlot's return type; the order of the five
            // arguments must match the invoke call in cancella.
            cancellaCasella = cancellatore.getMethod("deleteContainerItem",
                    Player.class, AbstractContainerMenu.class, int.class, boolean.class,
                    prendiCestino.getReturnType());

            utilizzabile = true;
        } catch (Throwable t) {
            // Se manca un pezzo, il ponte resta spento.
            utilizzabile = false;
        }
    }

    static boolean disponibile() {
        prepara();
        return utilizzabile;
    }

    private static Object componente() {
        if (!disponibile()) {
            return null;
        }
        try {
            // The call is made with a null receiver, as for a static method; any exception gives
            // null, which every caller below treats as "no trash slot".
            return prendiComponente.invoke(null);
        } catch (Throwable t) {
            return null;
        }
    }

    static boolean cestinoVisibile() {
        Object c = componente();
        if (c == null) {
            return false;
        }
        try {
            // The unboxing cast throws if the result is not a Boolean, and the catch turns that
            // into false.
            return (boolean) eVisibile.invoke(c);
        } catch (Throwable t) {
            return false;
        }
    }

    static boolean sopraIlCestino(int mouseX, int mouseY) {
        Object c = componente();
        if (c == null) {
            return false;
        }
        try {
            return (boolean) eDentro.invoke(c, mouseX, mouseY);
        } catch (Throwable t) {
            return false;
        }
    }

    // Il rettangolo del cestino sullo schermo, o null.
    @Nullable
    static Rect2i rettangolo() {
        Object c = componente();
        if (c == null) {
            return null;
        }
        try {
            return (Rect2i) prendiRettangolo.invoke(c);
        } catch (Throwable t) {
            return null;
        }
    }

    /** true solo se ha cancellato davvero. */
    static boolean cancella(Player giocatore, AbstractContainerMenu menu, int indiceCasella) {
        if (!disponibile()) {
            return false;
        }
        try {
            Object cestino = prendiCestino.invoke(null);
            Object cancellatore = prendiCancellatore.invoke(null);
            if (cestino == null || cancellatore == null) {
                return false;
            }
            // true means only that this call returned without throwing.
            cancellaCasella.invoke(cancellatore, giocatore, menu, indiceCasella, false, cestino);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * La casella del cestino di TrashSlot, se e' una Slot; altrimenti null.
     */
    static Slot cestinoComeCasella() {
        if (!disponibile()) {
            return null;
        }
        try {
            Object c = prendiCestino.invoke(null);
            // A trash slot object that is not a Slot gives null, not an error.
            return c instanceof Slot s ? s : null;
        } catch (Throwable t) {
            return null;
        }
    }
}
