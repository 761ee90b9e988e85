package it.sydetro.client;

import it.sydetro.SydetroMod;
import it.sydetro.mixin.AccessoMerchantMenu;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.world.inventory.MerchantMenu;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Nella schermata del mercante mostra il bottone di Easy Villagers che fa ruotare gli
 * scambi solo quando il villager li puo' ancora ruotare.
 */
@EventBusSubscriber(modid = SydetroMod.ID, value = Dist.CLIENT)
public final class FrecciaVillager {

    private static final String CLASSE_BOTTONE = "de.maxhenkel.easyvillagers.gui.CycleTradesButton";

    private FrecciaVillager() {
    }

    @SubscribeEvent
    public static void primaDiDisegnare(ScreenEvent.Render.Pre evento) {
        if (!(evento.getScreen() instanceof MerchantScreen schermata)) {
            return;
        }
        // This is recomputed every frame, because XP and the selected offer change while the
        // screen is open.
        boolean puoRuotare = puoRuotare(schermata.getMenu());

        // il bottone si riconosce dal nome della sua classe
        for (GuiEventListener figlio : schermata.children()) {
            if (figlio instanceof AbstractWidget widget
                    && CLASSE_BOTTONE.equals(widget.getClass().getName())) {
                // Only visibility changes; the widget stays in the screen's children.
                widget.visible = puoRuotare;
            }
        }
    }

    // un villager senza esperienza e senza uno scambio in corso
    private static boolean puoRuotare(MerchantMenu menu) {
        // Rotation is allowed only for a trader that shows a progress bar, has no XP yet and has
        // no active offer.
        return menu.showProgressBar()
                && menu.getTraderXp() <= 0
                && ((AccessoMerchantMenu) menu).sydetro$contenitoreScambio().getActiveOffer() == null;
    }
}
