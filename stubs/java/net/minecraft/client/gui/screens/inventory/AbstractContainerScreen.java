// Stand-in for Minecraft's AbstractContainerScreen: background, slots, labels and clicks sent to the server's menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {

    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY = imageHeight - 94;
    protected int leftPos;
    protected int topPos;
    @Nullable
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        // This is a fixed English label, while Minecraft takes the inventory's translatable
        // display name.
        this.playerInventoryTitle = Component.literal("Inventory");
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /** Background, widgets, then slots and labels relative to the background's corner. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBg(graphics, partialTick, mouseX, mouseY);
        super.render(graphics, mouseX, mouseY, partialTick);
        hoveredSlot = null;
        graphics.pose().pushPose();
        graphics.pose().translate(leftPos, topPos, 0);
        for (Slot slot : menu.slots) {
            if (!slot.isActive()) continue;
            renderSlot(graphics, slot);
            if (isHovering(slot, mouseX, mouseY)) hoveredSlot = slot;
        }
        renderLabels(graphics, mouseX, mouseY);
        if (!menu.getCarried().isEmpty()) graphics.renderItem(menu.getCarried(), mouseX - leftPos - 8, mouseY - topPos - 8);
        graphics.pose().popPose();
    }

    protected void renderSlot(GuiGraphics graphics, Slot slot) {
        ItemStack stack = slot.getItem();
        if (stack.isEmpty()) return;
        graphics.renderItem(stack, slot.x, slot.y);
        // Only the count is drawn, while Minecraft's item decorations also add the durability bar
        // and cooldown.
        if (stack.getCount() > 1) graphics.drawString(font, String.valueOf(stack.getCount()), slot.x + 11, slot.y + 9, 0xFFFFFFFF);
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) {
            graphics.renderComponentTooltip(font, getTooltipFromItem(minecraft, hoveredSlot.getItem()), mouseX, mouseY);
        }
    }

    private boolean isHovering(Slot slot, double mouseX, double mouseY) {
        double x = mouseX - leftPos - slot.x;
        double y = mouseY - topPos - slot.y;
        return x >= -1 && x < 17 && y >= -1 && y < 17;
    }

    /** A click on a slot (shift: quick move) or outside the background goes to the server's menu. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Minecraft's drag-splitting, double-click gathering and middle-click cloning are left out
        // here.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        for (Slot slot : menu.slots) {
            if (slot.isActive() && isHovering(slot, mouseX, mouseY)) {
                slotClicked(slot, slot.index, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
                return true;
            }
        }
        boolean outside = mouseX < leftPos || mouseY < topPos || mouseX >= leftPos + imageWidth || mouseY >= topPos + imageHeight;
        if (outside) slotClicked(null, AbstractContainerMenu.SLOT_CLICKED_OUTSIDE, button, ClickType.PICKUP);
        return outside;
    }

    /** Q throws one item of the hovered slot, CTRL+Q the whole stack; E or Esc close. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // E and Q are fixed keys here, while Minecraft uses the inventory and drop key bindings
        // and also takes number keys for hotbar swaps.
        if (keyCode == GLFW.GLFW_KEY_E) {
            onClose();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_Q && hoveredSlot != null && hoveredSlot.hasItem()) {
            slotClicked(hoveredSlot, hoveredSlot.index, hasControlDown() ? 1 : 0, ClickType.THROW);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    protected void slotClicked(@Nullable Slot slot, int slotId, int button, ClickType clickType) {
        // The click goes straight to the server side's handler, with none of the client-side
        // prediction that Minecraft's game mode does before sending a packet.
        minecraft.getConnection().serverSide().handleContainerClick(menu.containerId, slotId, button, clickType);
        minecraft.waitForServer();
    }

    @Override
    public void removed() {
        if (minecraft.player == null) return;
        minecraft.getConnection().serverSide().handleContainerClose(menu.containerId);
        minecraft.player.containerMenu = minecraft.player.inventoryMenu;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }
}
