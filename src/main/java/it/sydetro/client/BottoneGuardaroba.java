package it.sydetro.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/**
 * Il pulsante piccolo che nell'inventario apre il guardaroba. Si mette sopra il
 * pulsante dei vestiti di Cosmetic Armor, se c'e'; altrimenti in un punto fisso
 * dell'inventario.
 */
public final class BottoneGuardaroba extends Button {

    /**
     * Cosmetic Armor widgets are recognised only by class name. This prefix and the suffix below
     * must match that mod's classes.
     */
    private static final String LORO = "lain.mods.cos.";
    private static final String IL_LORO_PULSANTE = "GuiCosArmorButton";

    private static final int STACCO = 1; // distanza fra il nostro e il loro
    private static final int LATO_DI_RIPIEGO = 10;
    /**
     * ARGB: a translucent white overlay.
     */
    private static final int SOTTO_IL_DITO = 0x50FFFFFF;

    private final Screen schermata;

    public BottoneGuardaroba(Screen schermata, OnPress azione) {
        // x e y non contano: li prende da soli, appena sa dove mettersi
        super(0, 0, LATO_DI_RIPIEGO, LATO_DI_RIPIEGO,
                Component.literal("Guardaroba delle armi"), azione, DEFAULT_NARRATION);
        this.schermata = schermata;
        setTooltip(Tooltip.create(Component.literal("Guardaroba delle armi")));
        // It stays hidden until the first mettitiSopraAlLoro call, which happens before the first
        // frame.
        visible = false; // si vede solo quando sa dove mettersi
    }

    /**
     * Si mette sopra il bottone dei vestiti, se c'e'. Se il mod dei vestiti e' installato
     * ma il bottone non si trova, si nasconde; se il mod non c'e', si mette in un punto
     * fisso dell'inventario.
     */
    public void mettitiSopraAlLoro() {
        AbstractWidget loro = ilPulsanteDeiVestiti();
        if (loro != null) {
            this.visible = loro.visible; // se loro si nasconde, ci nascondiamo con loro
            this.setWidth(loro.getWidth());
            this.setHeight(loro.getHeight());
            this.setX(loro.getX());
            // It sits directly above their button at the same size. For example, their y 60 and
            // height 10 give ours y 49 with STACCO 1.
            this.setY(loro.getY() - loro.getHeight() - STACCO);
            return;
        }
        // Il loro mod c'e' ma il pulsante non si trova: invece di indovinare, ci si nasconde.
        if (ModList.get().isLoaded("cosmeticarmorreworked")) {
            this.visible = false;
            return;
        }
        // Posto di ripiego nelle schermate con contenitore; altrove non si mostra.
        if (schermata instanceof AbstractContainerScreen<?> contenitore) {
            this.visible = true;
            this.setWidth(LATO_DI_RIPIEGO);
            this.setHeight(LATO_DI_RIPIEGO);
            // Fixed offsets from the container's top-left corner.
            this.setX(contenitore.getGuiLeft() + 77);
            this.setY(contenitore.getGuiTop() + 8);
        } else {
            this.visible = false;
        }
    }

    @Nullable
    private AbstractWidget ilPulsanteDeiVestiti() {
        // A widget ending in GuiCosArmorButton wins at once. Otherwise the last other widget from
        // their package is returned, or null if there is none.
        AbstractWidget ripiego = null;
        for (GuiEventListener figlio : schermata.children()) {
            if (figlio instanceof AbstractWidget aggeggio) {
                String classe = aggeggio.getClass().getName();
                if (!classe.startsWith(LORO)) {
                    continue;
                }
                if (classe.endsWith(IL_LORO_PULSANTE)) {
                    return aggeggio; // quello vero: il pulsante dei vestiti
                }
                ripiego = aggeggio; // solo un altro dei loro, se proprio non trova di meglio
            }
        }
        return ripiego;
    }

    @Override
    protected void renderWidget(GuiGraphics grafica, int mouseX, int mouseY, float parziale) {
        int x = getX();
        int y = getY();

        // un velo chiaro quando ci si passa sopra col mouse
        if (isHovered()) {
            grafica.fill(x, y, x + width, y + height, SOTTO_IL_DITO);
        }

        // la spada, rimpicciolita alla misura del bottone
        float scala = Math.min(width, height) / 16f;
        grafica.pose().pushPose();
        grafica.pose().translate(x, y, 0);
        grafica.pose().scale(scala, scala, 1f);
        grafica.renderItem(new ItemStack(Items.IRON_SWORD), 0, 0);
        grafica.pose().popPose();
    }
}
