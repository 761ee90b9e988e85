// Stand-in for NeoForge's IItemHandler: numbered item slots (setStackInSlot folded in from IItemHandlerModifiable).
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {

    int getSlots();

    ItemStack getStackInSlot(int slot);

    void setStackInSlot(int slot, ItemStack stack);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
