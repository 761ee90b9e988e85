// Stand-in for Easy Villagers' cycle-trades button, added to the trading screen when that mod is present.
package de.maxhenkel.easyvillagers.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "easy_villagers", value = Dist.CLIENT)
public class CycleTradesButton extends AbstractWidget {

    public CycleTradesButton(int x, int y) {
        super(x, y, 18, 10, Component.literal("Cycle trades"));
    }

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof MerchantScreen screen) event.addListener(new CycleTradesButton(screen.getGuiLeft() + 107, screen.getGuiTop() + 8));
    }

    /**
     * A grey box is drawn and no click action is defined, unlike Easy Villagers' button, which
     * cycles trades.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF8B8B8B);
    }
}
