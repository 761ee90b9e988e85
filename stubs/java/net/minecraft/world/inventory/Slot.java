// Stand-in for Minecraft's Slot: one container slot in a menu, with its limits.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {

    public final Container container;
    private final int slot;
    /** The slot's place in its menu, set by addSlot. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setChanged() {
        container.setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public boolean isActive() {
        return true;
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    /** Takes out up to min(count, decrement) items, or nothing if the player may not pick up. */
    public ItemStack safeTake(int count, int decrement, Player player) {
        if (!mayPickup(player) || !hasItem()) return ItemStack.EMPTY;
        ItemStack taken = getItem().split(Math.min(count, decrement));
        if (getItem().isEmpty()) set(ItemStack.EMPTY);
        else setChanged();
        return taken;
    }

    /** Puts in up to increment items of the stack, within this slot's limit; returns what is left of it. */
    public ItemStack safeInsert(ItemStack stack, int increment) {
        if (stack.isEmpty() || !mayPlace(stack)) return stack;
        ItemStack inside = getItem();
        if (!inside.isEmpty() && !ItemStack.isSameItemSameComponents(inside, stack)) return stack;
        int moved = Math.min(Math.min(stack.getCount(), increment), getMaxStackSize(stack) - inside.getCount());
        if (moved <= 0) return stack;
        if (inside.isEmpty()) {
            set(stack.split(moved));
        } else {
            stack.shrink(moved);
            inside.grow(moved);
            setChanged();
        }
        return stack;
    }
}
