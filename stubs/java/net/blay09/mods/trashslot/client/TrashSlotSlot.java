// Stand-in for TrashSlot's trash slot: shows the local player's trash item.
package net.blay09.mods.trashslot.client;

import net.blay09.mods.trashslot.TrashHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class TrashSlotSlot extends Slot {

    TrashSlotSlot() {
        super(new Container() {
            @Override
            public int getContainerSize() {
                return 1;
            }

            @Override
            public ItemStack getItem(int slot) {
                return TrashHelper.getTrashItem(Minecraft.getInstance().player);
            }

            @Override
            public void setItem(int slot, ItemStack stack) {
                TrashHelper.setTrashItem(Minecraft.getInstance().player, stack);
            }
        }, 0, 0, 0);
    }
}
