// Stand-in for Minecraft's MerchantMenu: a villager's trading menu (XP bar, XP, trade slots).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class MerchantMenu extends AbstractContainerMenu {

    private final MerchantContainer tradeContainer = new MerchantContainer();
    private boolean showProgressBar;
    private int traderXp;

    public MerchantMenu(int containerId, Inventory playerInventory) {
        // Adds no slots and ignores the inventory; Minecraft's has three trade slots plus the
        // player's 36.
        super(null, containerId);
    }

    public boolean showProgressBar() {
        return showProgressBar;
    }

    public void setShowProgressBar(boolean show) {
        showProgressBar = show;
    }

    public int getTraderXp() {
        return traderXp;
    }

    public void setXp(int xp) {
        traderXp = xp;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
