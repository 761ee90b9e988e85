// Stand-in for Minecraft's player Inventory: hotbar 0-8 and main slots 9-35.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {

    private final ItemStack[] items = new ItemStack[36];
    public int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        // 36 here; Minecraft's player inventory also counts its armour and offhand slots, 41 in
        // all.
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public ItemStack getSelected() {
        return items[selected];
    }

    /** Merges the stack into matching stacks, then into empty slots; false if some is left. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int slot = 0; slot < items.length && !stack.isEmpty(); slot++) {
                ItemStack inside = items[slot];
                if (pass == 0 && !inside.isEmpty() && ItemStack.isSameItemSameComponents(inside, stack)) {
                    int moved = Math.min(stack.getCount(), inside.getMaxStackSize() - inside.getCount());
                    if (moved > 0) {
                        inside.grow(moved);
                        stack.shrink(moved);
                    }
                } else if (pass == 1 && inside.isEmpty()) {
                    items[slot] = stack.split(Math.min(stack.getCount(), stack.getMaxStackSize()));
                }
            }
        }
        return stack.isEmpty();
    }
}
