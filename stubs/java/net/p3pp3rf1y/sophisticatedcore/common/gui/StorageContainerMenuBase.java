// Stand-in for Sophisticated Core's storage menu: storage slots holding a multiple of a normal stack, then the player's inventory.
package net.p3pp3rf1y.sophisticatedcore.common.gui;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class StorageContainerMenuBase extends AbstractContainerMenu {

    private final int storageSlots;

    public StorageContainerMenuBase(int containerId, Player player, int storageSlots, int stackMultiplier) {
        super(null, containerId);
        this.storageSlots = storageSlots;
        // The storage contents live only in this array made for the menu, so they vanish with it,
        // unlike Sophisticated Core, whose storage slots are backed by the storage's own inventory
        // handler.
        ItemStack[] stored = new ItemStack[storageSlots];
        Arrays.fill(stored, ItemStack.EMPTY);
        Container storage = new Container() {
            @Override
            public int getContainerSize() {
                return stored.length;
            }

            @Override
            public ItemStack getItem(int slot) {
                return stored[slot];
            }

            @Override
            public void setItem(int slot, ItemStack stack) {
                stored[slot] = stack;
            }

            @Override
            public int getMaxStackSize() {
                return 64 * stackMultiplier;
            }
        };
        for (int i = 0; i < storageSlots; i++) {
            addSlot(new Slot(storage, i, 8 + i % 9 * 18, 18 + i / 9 * 18) {
                @Override
                public int getMaxStackSize(ItemStack stack) {
                    return stack.getMaxStackSize() * stackMultiplier;
                }
            });
        }
        for (Slot slot : player.inventoryMenu.slots) addSlot(new Slot(slot.container, slot.getContainerSlot(), slot.x, slot.y + 56));
    }

    /** A storage slot hands out at most one normal stack per pickup or throw, whatever it holds. */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= storageSlots || !getCarried().isEmpty() || clickType == ClickType.QUICK_MOVE) {
            super.clicked(slotId, button, clickType, player);
            return;
        }
        ItemStack inside = slots.get(slotId).getItem();
        int stack = Math.min(inside.getCount(), inside.getMaxStackSize());
        if (clickType == ClickType.THROW) {
            player.drop(slots.get(slotId).safeTake(button == 0 ? 1 : stack, Integer.MAX_VALUE, player), true);
        } else {
            setCarried(slots.get(slotId).safeTake(button == 0 ? stack : (stack + 1) / 2, Integer.MAX_VALUE, player));
        }
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return quickMoveBetween(index, storageSlots);
    }
}
