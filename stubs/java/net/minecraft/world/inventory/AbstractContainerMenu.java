// Stand-in for Minecraft's AbstractContainerMenu: slots, the carried stack and plain click handling.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {

    /** The id of a click outside every slot. */
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /**
     * Gives null for a menu made without a type; Minecraft throws UnsupportedOperationException.
     */
    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public abstract boolean stillValid(Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Only a pickup click drops here; in Minecraft a shift-click outside drops the carried
        // stack too.
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (clickType == ClickType.PICKUP && !carried.isEmpty()) player.drop(carried.split(button == 0 ? carried.getCount() : 1), true);
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack inside = slot.getItem();
        // Only pickup, shift-click and throw are handled; Minecraft's menu also handles swap,
        // clone, pick-up-all and drag clicks.
        switch (clickType) {
            case PICKUP -> {
                if (carried.isEmpty()) {
                    if (!inside.isEmpty()) {
                        setCarried(slot.safeTake(button == 0 ? inside.getCount() : (inside.getCount() + 1) / 2, Integer.MAX_VALUE, player));
                    }
                } else if (slot.mayPlace(carried) && (inside.isEmpty() || ItemStack.isSameItemSameComponents(inside, carried))) {
                    setCarried(slot.safeInsert(carried, button == 0 ? carried.getCount() : 1));
                } else if (slot.mayPlace(carried) && slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                    slot.set(carried);
                    setCarried(inside);
                }
            }
            case QUICK_MOVE -> {
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && slot.hasItem() && slot.getItem().getItem() == moved.getItem()) {
                    moved = quickMoveStack(player, slotId);
                }
            }
            case THROW -> {
                if (carried.isEmpty() && !inside.isEmpty()) {
                    player.drop(slot.safeTake(button == 0 ? 1 : inside.getCount(), Integer.MAX_VALUE, player), true);
                }
            }
        }
    }

    /** Closing: the carried stack goes back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            if (!player.getInventory().add(carried)) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    /** Shift-click between two ranges of slots: those before split send to those after it, and back. */
    protected ItemStack quickMoveBetween(int index, int split) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack inside = slot.getItem();
        ItemStack copy = inside.copy();
        boolean moved = index < split ? moveItemStackTo(inside, split, slots.size(), true) : moveItemStackTo(inside, 0, split, false);
        if (!moved) return ItemStack.EMPTY;
        slot.set(inside.isEmpty() ? ItemStack.EMPTY : inside);
        return copy;
    }

    /** Merges the stack into the slots [start, end), then into empty ones; shrinks it in place. */
    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < endIndex - startIndex && !stack.isEmpty(); i++) {
                Slot slot = slots.get(reverseDirection ? endIndex - 1 - i : startIndex + i);
                if (slot.hasItem() == (pass == 0)) {
                    int before = stack.getCount();
                    slot.safeInsert(stack, before);
                    moved |= stack.getCount() < before;
                }
            }
        }
        return moved;
    }
}
