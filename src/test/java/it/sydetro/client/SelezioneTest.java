/*
 * Exercises the client-side selection of many slots with trashslot declared. CTRL+click marks
 * slots, a plain click picks them up, and the trash slot asks for confirmation and then deletes.
 * Before each test, three inventory slots are refilled on the server and a fresh inventory screen
 * is opened and kept in a static field. Asserts read the lines drawn on the client and the
 * server-side inventory.
 */
package it.sydetro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.sydetro.Prove;

import java.util.List;

import net.blay09.mods.trashslot.TrashHelper;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.glfw.GLFW;

/** In ordine di nome: "non chiedere piu'" vale per il resto della sessione, quindi va provato per ultimo. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class SelezioneTest {

    /**
     * Reassigned by riempi before each test; the slot and trash helpers take their coordinates
     * from it.
     */
    private static InventoryScreen inventario;

    @BeforeAll
    static void avvia() throws Exception {
        Prove.avvia("trashslot");
    }

    /** Tre caselle piene (100 sassi nella seconda) e l'inventario aperto. */
    @BeforeEach
    void riempi() {
        Prove.server().submit(() -> {
            // Inventory indexes 9, 10 and 11 hold 10, 100 and 5 items, 115 in all.
            Prove.locale().getInventory().setItem(9, new ItemStack(Items.STONE, 10));
            Prove.locale().getInventory().setItem(10, new ItemStack(Items.COBBLESTONE, 100));
            Prove.locale().getInventory().setItem(11, new ItemStack(Items.ENDER_PEARL, 5));
            Prove.locale().sendContainerContent();
            return null;
        });
        inventario = new InventoryScreen(Prove.client().player);
        Prove.client().setScreen(inventario);
        Prove.client().waitForServer();
    }

    private static List<String> disegno() {
        return Prove.client().render(0, 0).drawn;
    }

    private static void clicQui(int x, int y) {
        Prove.client().mouseClick(x, y, 0, false, false);
    }

    private static void destroSulla(int casella) {
        var dove = inventario.getMenu().getSlot(casella);
        // Button 1 is a right click at the slot's centre, 8 pixels in from its top-left.
        Prove.client().mouseClick(inventario.getGuiLeft() + dove.x + 8, inventario.getGuiTop() + dove.y + 8, 1, false, false);
    }

    private static void cestino() {
        // The trash slot's position is taken as a fixed offset of 185,145 from the screen's
        // top-left.
        clicQui(inventario.getGuiLeft() + 185, inventario.getGuiTop() + 145);
    }

    private static boolean piena(int casella) {
        // Reads the server-side player, so it shows what the deletion actually did rather than the
        // client's copy.
        return !Prove.locale().getInventory().getItem(casella).isEmpty();
    }

    /** CTRL+clic ne accende tre, un clic le prende (non si disegnano), il cestino chiede; No torna indietro; Si' le cancella, la capofila per ultima. */
    @Test
    void cancellaPiuCaselleColCestino() {
        Prove.clic(0, true, false);
        Prove.clic(1, true, false);
        Prove.clic(2, true, false);
        assertTrue(disegno().stream().anyMatch(r -> r.endsWith("3 selezionate — clicca su una per trascinarle")));
        Prove.clic(1, false, false);
        List<String> inMano = disegno();
        // While held, nothing is drawn at guiLeft+8, guiTop+84, where the picked slots are
        // normally drawn.
        assertFalse(inMano.stream().anyMatch(r -> r.startsWith("item " + (inventario.getGuiLeft() + 8) + "," + (inventario.getGuiTop() + 84))));
        assertTrue(inMano.stream().anyMatch(r -> r.endsWith("Portali sul cestino — Esc per annullare")));
        cestino();
        // 3 slots holding 10 + 100 + 5 = 115 items.
        assertTrue(disegno().stream().anyMatch(r -> r.endsWith("Cancellare 3 caselle, 115 oggetti?")));
        // clicQui passes raw screen coordinates. A click at 169,141 answers No, and the selection
        // goes back to being carried.
        clicQui(164 + 5, 136 + 5);
        assertTrue(disegno().stream().anyMatch(r -> r.endsWith("Portali sul cestino — Esc per annullare")));
        cestino();
        // On the second drop the dialog warns that the trash keeps only one normal stack of the
        // 100 cobblestone.
        assertTrue(disegno().stream().anyMatch(r -> r.endsWith("Nel cestino resta solo cobblestone x 64")));
        // A click at 91,141 answers Yes; the three slots are then empty and the trash holds 64
        // cobblestone.
        clicQui(86 + 5, 136 + 5);
        Prove.client().waitForServer();
        assertFalse(piena(9) || piena(10) || piena(11));
        assertEquals("64 minecraft:cobblestone", TrashHelper.getTrashItem(Prove.locale()).toString());
    }

    /** Spuntato "non chiedere piu'", il cestino cancella subito; Esc, o chiudere, annulla e le caselle restano piene. */
    @Test
    void nonChiederePiuEdEscAnnulla() {
        Prove.clic(0, true, false);
        Prove.clic(0, false, false);
        cestino();
        // The click at 88,118 ticks "don't ask again" before Yes at 91,141, and the flag stays set
        // for later tests in this class.
        clicQui(86 + 2, 116 + 2);
        clicQui(86 + 5, 136 + 5);
        Prove.client().waitForServer();
        assertFalse(piena(9));

        Prove.clic(1, true, false);
        Prove.clic(1, false, false);
        // With the flag set, dropping on the trash deletes at once, with no dialog.
        cestino();
        Prove.client().waitForServer();
        assertFalse(piena(10), "senza chiedere");

        Prove.clic(2, true, false);
        Prove.clic(2, false, false);
        // Pressing Esc while carrying cancels, so the later trash click deletes nothing. Closing
        // the screen with setScreen(null) also cancels, so slot 11 stays full both times.
        Prove.client().keyPress(GLFW.GLFW_KEY_ESCAPE, false);
        cestino();
        Prove.client().waitForServer();
        assertTrue(piena(11));
        Prove.clic(2, true, false);
        Prove.clic(2, false, false);
        Prove.client().setScreen(null);
        Prove.client().waitForServer();
        assertTrue(piena(11));
    }

    /** Le fasi: CTRL+clic due volte spegne la casella e torna ferma; un clic fuori dalle accese annulla. */
    @Test
    void leFasiDellaScelta() {
        Prove.clic(0, true, false);
        // A second CTRL+click on the same slot turns it off again, and the hint disappears.
        Prove.clic(0, true, false);
        assertFalse(disegno().stream().anyMatch(r -> r.contains("selezionate")));
        Prove.clic(0, true, false);
        // With slot 0 marked, a plain click on slot 2, which is not marked, cancels the whole
        // selection.
        Prove.clic(2, false, false);
        assertFalse(disegno().stream().anyMatch(r -> r.contains("selezionate") || r.contains("cestino")));

        // in mano e nella conferma, il tasto destro sulla casella nascosta non arriva al contenitore
        Prove.clic(1, true, false);
        Prove.clic(1, false, false);
        // The right clicks come once while carrying and once in the dialog. After Esc the server
        // still has 100 in index 10, so neither click reached the container.
        destroSulla(1);
        cestino();
        destroSulla(1);
        Prove.client().keyPress(GLFW.GLFW_KEY_ESCAPE, false);
        Prove.client().waitForServer();
        assertEquals(100, Prove.locale().getInventory().getItem(10).getCount());
        Prove.client().setScreen(null);
    }
}
