// Stand-in for TrashSlot's client GUI handler: the bin of the open container screen and the trash slot.
package net.blay09.mods.trashslot.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;

import org.jetbrains.annotations.Nullable;

public class TrashSlotGuiHandler {

    private static final TrashSlotSlot TRASH_SLOT = new TrashSlotSlot();

    /** The bin sits 18x18 to the right of the container's background, near its foot. */
    @Nullable
    public static TrashSlotComponent getTrashSlotComponent() {
        if (!(Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> screen)) return null;
        return new TrashSlotComponent(new Rect2i(screen.getGuiLeft() + 180, screen.getGuiTop() + 140, 18, 18));
    }

    public static TrashSlotSlot getTrashSlot() {
        return TRASH_SLOT;
    }
}
