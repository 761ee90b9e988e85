// Stand-in for Cosmetic Armor's inventory button, added to the survival inventory when that mod is present.
package lain.mods.cos.impl.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "cosmeticarmorreworked", value = Dist.CLIENT)
public class GuiCosArmorButton extends AbstractWidget {

    public GuiCosArmorButton(int x, int y) {
        super(x, y, 10, 10, Component.literal("Cosmetic armor"));
    }

    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof InventoryScreen screen) event.addListener(new GuiCosArmorButton(screen.getGuiLeft() + 65, screen.getGuiTop() + 67));
    }

    /**
     * A dark box with no click action defined here, unlike the real Cosmetic Armor button, which
     * acts when pressed.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF505050);
    }
}
