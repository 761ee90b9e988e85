/*
 * Checks how the wardrobe button and a villager-screen button behave next to the widgets of other
 * mods, with cosmeticarmorreworked and easy_villagers declared at start. Widgets are looked up
 * among the screen's children by a suffix of their class name. A frame is rendered before each
 * check, because position and visibility only change when a frame is drawn.
 */
package it.sydetro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.sydetro.Prove;
import it.sydetro.mixin.AccessoMerchantMenu;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AltreModTest {

    @BeforeAll
    static void avvia() throws Exception {
        Prove.avvia("cosmeticarmorreworked", "easy_villagers");
    }

    private static AbstractWidget widget(String classe) {
        // Picks the first child whose class name ends with the suffix; orElseThrow fails the test
        // if the screen has no such widget.
        return (AbstractWidget) Prove.client().screen.children().stream().filter(w -> w.getClass().getName().endsWith(classe)).findFirst().orElseThrow();
    }

    /** Con Cosmetic Armor: il bottone sta sopra il suo, ne segue misura e visibilita'; dove il suo manca, si nasconde. */
    @Test
    void ilBottoneSopraQuelloDiCosmeticArmor() {
        Prove.client().setScreen(new InventoryScreen(Prove.client().player));
        Prove.client().render(0, 0);
        AbstractWidget loro = widget("GuiCosArmorButton");
        AbstractWidget nostro = widget("BottoneGuardaroba");
        // Ours copies the x, width, height and visibility of the other button, and its y is one
        // pixel plus its own height above that button's y. For example, with the other at y 60 and
        // height 10, ours sits at 49, leaving a 1-pixel gap.
        assertEquals(List.of(loro.getX(), loro.getY() - loro.getHeight() - 1, loro.getWidth(), loro.getHeight(), true),
                List.of(nostro.getX(), nostro.getY(), nostro.getWidth(), nostro.getHeight(), nostro.visible));
        // Hiding the other button and drawing a frame must hide ours as well.
        loro.visible = false;
        Prove.client().render(0, 0);
        assertFalse(nostro.visible);

        // The creative inventory screen is then used as the case where the other button is absent,
        // and ours stays hidden there.
        Prove.client().setScreen(new CreativeModeInventoryScreen(Prove.client().player));
        Prove.client().render(0, 0);
        assertFalse(widget("BottoneGuardaroba").visible);
        Prove.client().setScreen(null);
    }

    /** Il bottone di Easy Villagers si vede solo per chi ha la barra, zero esperienza e nessuno scambio in corso. */
    @Test
    void laFrecciaDelVillager() {
        MerchantMenu menu = new MerchantMenu(9, Prove.client().player.getInventory());
        menu.setShowProgressBar(true);
        Prove.client().setScreen(new MerchantScreen(menu, Prove.client().player.getInventory(), Component.literal("Fabbro")));
        AbstractWidget freccia = widget("CycleTradesButton");
        Prove.client().render(0, 0);
        assertTrue(freccia.visible);
        // Each condition is broken alone and then restored: experience 5, then an active offer set
        // through the accessor, then the progress bar off. After each change a render must leave
        // the arrow hidden.
        menu.setXp(5);
        Prove.client().render(0, 0);
        assertFalse(freccia.visible);
        menu.setXp(0);
        ((AccessoMerchantMenu) menu).sydetro$contenitoreScambio().setActiveOffer(new MerchantOffer(new ItemStack(Items.STONE), ItemStack.EMPTY));
        Prove.client().render(0, 0);
        assertFalse(freccia.visible);
        ((AccessoMerchantMenu) menu).sydetro$contenitoreScambio().setActiveOffer(null);
        menu.setShowProgressBar(false);
        Prove.client().render(0, 0);
        assertFalse(freccia.visible);
        // Closing the screen keeps the next test from starting with this one still open.
        Prove.client().setScreen(null);
    }
}
