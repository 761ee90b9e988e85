/*
 * Draws the wardrobe menu on the client. It reuses the vanilla 54-slot chest background, cut to
 * the menu's row count. It shows dimmed category icons in empty wardrobe slots and puts a red
 * frame around items for which Vestizione.prestabile is false. It also replaces the tooltip over
 * wardrobe slots with explanatory lines. render draws everything through super and then calls
 * renderTooltip. That method picks one of three tooltips: the empty-slot help text, the item's own
 * tooltip with extra lines, or the default one.
 */
package it.sydetro.client;

import it.sydetro.skin.MenuGuardaroba;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * La schermata del guardaroba: le caselle vestito sopra all'inventario del giocatore.
 * Nelle caselle vuote si vede, spenta, l'icona della categoria.
 */
public final class SchermataGuardaroba extends AbstractContainerScreen<MenuGuardaroba> {

    private static final ResourceLocation SFONDO =
            ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");

    private static final float SPENTA = 0.3f;
    private static final int ALLARME = 0xFFE05A4A;

    public SchermataGuardaroba(MenuGuardaroba menu, Inventory inventario, Component titolo) {
        super(menu, inventario, titolo);
        // l'altezza segue il numero di file del guardaroba
        imageHeight = 114 + MenuGuardaroba.FILE * 18;
        inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void renderBg(GuiGraphics grafica, float parziale, int mouseX, int mouseY) {
        // la parte alta dello sfondo per le file del guardaroba, poi il piede con l'inventario
        int alto = MenuGuardaroba.FILE * 18 + 17;
        grafica.blit(SFONDO, leftPos, topPos, 0, 0, imageWidth, alto);
        grafica.blit(SFONDO, leftPos, topPos + alto, 0, 126, imageWidth, 96);

        // l'icona della categoria, scurita, nelle caselle vuote
        grafica.setColor(SPENTA, SPENTA, SPENTA + 0.02f, 1f);
        for (Slot casella : menu.slots) {
            if (casella instanceof MenuGuardaroba.CasellaVestito vestito && !vestito.hasItem()) {
                ItemStack ombra = vestito.categoria.icona();
                if (!ombra.isEmpty()) {
                    // Slot x and y are relative to the GUI, so leftPos and topPos are added here.
                    // renderLabels, by contrast, draws already shifted to the GUI corner.
                    grafica.renderItem(ombra, leftPos + vestito.x, topPos + vestito.y);
                }
            }
        }
        grafica.setColor(1f, 1f, 1f, 1f);
    }

    @Override
    public void render(GuiGraphics grafica, int mouseX, int mouseY, float parziale) {
        // super.render draws the background, slots and labels and updates hoveredSlot.
        // renderTooltip is called afterwards so that it reads the current hovered slot and is
        // drawn over everything else.
        super.render(grafica, mouseX, mouseY, parziale);
        // il tooltip sopra a tutto
        renderTooltip(grafica, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics grafica, int mouseX, int mouseY) {
        super.renderLabels(grafica, mouseX, mouseY);

        // cornice d'allarme sugli oggetti che non si possono prestare
        for (Slot casella : menu.slots) {
            if (casella instanceof MenuGuardaroba.CasellaVestito vestito
                    && vestito.hasItem() && !Vestizione.prestabile(vestito.getItem())) {
                // The frame sits one pixel outside the 16-pixel item area, so it is 18 pixels
                // wide, from x - 1 to x + 17.
                cornice(grafica, vestito.x - 1, vestito.y - 1, vestito.x + 17, vestito.y + 17, ALLARME);
            }
        }

        // promemoria in alto a destra, sulla riga del titolo
        Component nota = Component.literal("l'arma resta qui");
        // The note is right-aligned with the same 8-pixel margin the title uses on the left.
        grafica.drawString(font, nota, imageWidth - 8 - font.width(nota), titleLabelY, 0x807060, false);
    }

    @Override
    protected void renderTooltip(GuiGraphics grafica, int mouseX, int mouseY) {
        if (hoveredSlot instanceof MenuGuardaroba.CasellaVestito vestito) {
            if (!vestito.hasItem()) {
                grafica.renderComponentTooltip(font, List.of(
                        Component.literal(vestito.categoria.nome()),
                        Component.literal("Mettici l'arma di cui vuoi avere l'aspetto")
                                .withStyle(ChatFormatting.GRAY),
                        Component.literal("Resta chiusa qui: se la togli, perdi l'aspetto")
                                .withStyle(ChatFormatting.DARK_GRAY),
                        Component.literal("Cambia solo l'aspetto, non il danno")
                                .withStyle(ChatFormatting.DARK_GRAY)
                ), mouseX, mouseY);
                return;
            }

            // il tooltip normale dell'oggetto, con le nostre righe sotto
            List<Component> righe = new ArrayList<>(Screen.getTooltipFromItem(Minecraft.getInstance(), vestito.getItem()));
            if (!Vestizione.prestabile(vestito.getItem())) {
                righe.add(Component.literal("A questo oggetto manca il modello:").withStyle(ChatFormatting.RED));
                righe.add(Component.literal("in prestito non si vedrebbe.").withStyle(ChatFormatting.RED));
            } else {
                righe.add(Component.literal("Bloccata qui finche' la vuoi addosso").withStyle(ChatFormatting.DARK_GRAY));
                righe.add(Component.literal("Cambia solo l'aspetto: danno, incantesimi e").withStyle(ChatFormatting.DARK_GRAY));
                righe.add(Component.literal("durabilita' restano quelli dell'arma che impugni").withStyle(ChatFormatting.DARK_GRAY));
            }
            grafica.renderComponentTooltip(font, righe, mouseX, mouseY);
            return;
        }
        // Any other slot, or no slot at all, gets the default tooltip.
        super.renderTooltip(grafica, mouseX, mouseY);
    }

    /**
     * Four one-pixel fills form the outline. x2 and y2 are exclusive, so the right and bottom
     * edges are drawn at x2 - 1 and y2 - 1.
     */
    private static void cornice(GuiGraphics grafica, int x1, int y1, int x2, int y2, int colore) {
        grafica.fill(x1, y1, x2, y1 + 1, colore);
        grafica.fill(x1, y2 - 1, x2, y2, colore);
        grafica.fill(x1, y1, x1 + 1, y2, colore);
        grafica.fill(x2 - 1, y1, x2, y2, colore);
    }
}
