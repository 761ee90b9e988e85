/*
 * Drives the client's inventory and wardrobe screens after a plain start and reads the lines that
 * render records for each draw call. From these it checks where the wardrobe button sits. It also
 * checks the wardrobe's background, dimmed icons, red frame, note and tooltips, and the selection
 * hint shown when trashslot is not declared.
 */
package it.sydetro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import it.sydetro.Prove;
import it.sydetro.skin.Categoria;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class SchermataTest {

    @BeforeAll
    static void avvia() throws Exception {
        Prove.avvia();
    }

    private static List<String> fotogramma(int casella) {
        var schermata = (AbstractContainerScreen<?>) Prove.client().screen;
        var dove = schermata.getMenu().getSlot(casella);
        // Slot x and y are the top-left of a 16-pixel square, so +8 puts the mouse at its centre.
        // The hovered slot's tooltip is then the last recorded line.
        return Prove.client().render(schermata.getGuiLeft() + dove.x + 8, schermata.getGuiTop() + dove.y + 8).drawn;
    }

    private static BottoneGuardaroba bottone() {
        return (BottoneGuardaroba) Prove.client().screen.children().stream().filter(BottoneGuardaroba.class::isInstance).findFirst().orElseThrow();
    }

    /** Nell'inventario (anche creativo) il bottone sta a guiLeft+77, guiTop+8 dal primo fotogramma, e apre il guardaroba. */
    @Test
    void ilBottoneDellInventario() {
        Prove.client().setScreen(new CreativeModeInventoryScreen(Prove.client().player));
        // In the creative screen the button exists from the start but becomes visible only after
        // the first frame is drawn.
        assertFalse(bottone().visible);
        Prove.client().render(0, 0);
        assertTrue(bottone().visible);
        var inventario = new InventoryScreen(Prove.client().player);
        Prove.client().setScreen(inventario);
        Prove.client().render(0, 0);
        BottoneGuardaroba bottone = bottone();
        assertEquals(List.of(inventario.getGuiLeft() + 77, inventario.getGuiTop() + 8, 10), List.of(bottone.getX(), bottone.getY(), bottone.getWidth()));
        // Clicking 2 pixels inside the 10-wide button's corner lands on it. waitForServer then
        // lets the open request reach the server and the menu come back before the screen type is
        // checked.
        Prove.client().mouseClick(bottone.getX() + 2, bottone.getY() + 2, 0, false, false);
        Prove.client().waitForServer();
        assertInstanceOf(SchermataGuardaroba.class, Prove.client().screen);
        Prove.tasto(GLFW.GLFW_KEY_ESCAPE);
    }

    /** Sfondo, icone spente nelle stanze vuote, la nota, la cornice rossa e i suggerimenti (stanza vuota, oggetto, oggetto senza modello). */
    @Test
    void laSchermataDelGuardaroba() {
        // The new sword item has its id added to withoutModel, so it stands in the wardrobe as an
        // item with no model.
        var fantasma = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse("prova:fantasma"), new SwordItem());
        Prove.client().getModelManager().withoutModel.add(ResourceLocation.parse("prova:fantasma"));
        Prove.tasto(InputConstants.KEY_M);
        // The slots are filled on the server by category index and pushed with
        // sendContainerContent; waitForServer then lets the client receive them.
        Prove.server().submit(() -> {
            Prove.locale().containerMenu.getSlot(Categoria.SPADA.casella()).set(new ItemStack(fantasma));
            Prove.locale().containerMenu.getSlot(Categoria.ARCO.casella()).set(new ItemStack(Items.BOW));
            Prove.locale().sendContainerContent();
            return null;
        });
        Prove.client().waitForServer();
        List<String> disegno = fotogramma(Categoria.ASCIA.casella());
        var schermata = (AbstractContainerScreen<?>) Prove.client().screen;
        int x = schermata.getGuiLeft();
        int y = schermata.getGuiTop();
        assertTrue(disegno.contains("blit minecraft:textures/gui/container/generic_54.png " + x + "," + y + " from 0,0 size 176x53"));
        // The empty axe slot at x+26 shows an iron axe dimmed by that tint, while the filled sword
        // slot at x+8 shows no dimmed iron sword.
        assertTrue(disegno.contains("item " + (x + 26) + "," + (y + 18) + " minecraft:iron_axe tinted 0.30,0.30,0.32"));
        assertFalse(disegno.contains("item " + (x + 8) + "," + (y + 18) + " minecraft:iron_sword tinted 0.30,0.30,0.32"));
        // The red fill runs from x+7 to x+25 on the row y+17, the 18 pixels just above the sword
        // slot at x+8,y+18.
        assertTrue(disegno.contains(String.format("fill %d,%d %d,%d #FFE05A4A", x + 7, y + 17, x + 25, y + 18)));
        // The note's x is the right edge minus 8 minus 6*16, that is x+72, on row y+6.
        assertTrue(disegno.contains(String.format("text %d,%d #00807060 l'arma resta qui", x + 176 - 8 - 6 * 16, y + 6)));
        // The tooltip is the last line, with its lines joined by " | ". Hovering the empty axe
        // slot gives the category name and its instructions.
        assertTrue(disegno.get(disegno.size() - 1).endsWith(" Ascia | Mettici l'arma di cui vuoi avere l'aspetto | "
                + "Resta chiusa qui: se la togli, perdi l'aspetto | Cambia solo l'aspetto, non il danno"), disegno.get(disegno.size() - 1));

        disegno = fotogramma(Categoria.SPADA.casella());
        // The sword slot holds the item without a model, so its tooltip warns instead of
        // describing the slot.
        assertTrue(disegno.get(disegno.size() - 1).endsWith("fantasma | A questo oggetto manca il modello: | in prestito non si vedrebbe."));
        disegno = fotogramma(Categoria.ARCO.casella());
        assertTrue(disegno.get(disegno.size() - 1).endsWith("bow | Bloccata qui finche' la vuoi addosso | Cambia solo l'aspetto: danno, "
                + "incantesimi e | durabilita' restano quelli dell'arma che impugni"));
        Prove.tasto(GLFW.GLFW_KEY_ESCAPE);
    }

    /** Senza TrashSlot: le caselle si prendono in mano, ma l'istruzione dice che serve TrashSlot; Esc annulla. */
    @Test
    void senzaTrashSlotLoDice() {
        Prove.server().submit(() -> {
            Prove.locale().getInventory().setItem(9, new ItemStack(Items.STONE, 5));
            Prove.locale().sendContainerContent();
            return null;
        });
        Prove.client().setScreen(new InventoryScreen(Prove.client().player));
        Prove.client().waitForServer();
        // A CTRL+click selects menu slot 0 and a plain click picks it up. With trashslot absent,
        // the hint then says that it is needed.
        Prove.clic(0, true, false);
        Prove.clic(0, false, false);
        assertTrue(Prove.client().render(0, 0).drawn.stream().anyMatch(r -> r.endsWith("Serve TrashSlot per cancellare — Esc per annullare")));
        // The first Esc only cancels the selection: the inventory screen stays open and the hint
        // is gone. The second Esc closes the screen.
        Prove.tasto(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(InventoryScreen.class, Prove.client().screen);
        assertFalse(Prove.client().render(0, 0).drawn.stream().anyMatch(r -> r.contains("Esc per annullare")));
        Prove.tasto(GLFW.GLFW_KEY_ESCAPE);
    }
}
