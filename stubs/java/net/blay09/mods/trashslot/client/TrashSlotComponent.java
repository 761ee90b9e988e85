// Stand-in for TrashSlot's on-screen bin: a rectangle beside the open container screen.
package net.blay09.mods.trashslot.client;

import net.minecraft.client.renderer.Rect2i;

public class TrashSlotComponent {

    private final Rect2i rectangle;
    /** Shift+T hides or shows the bin in TrashSlot. */
    public static boolean visible = true;

    TrashSlotComponent(Rect2i rectangle) {
        this.rectangle = rectangle;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isInside(int mouseX, int mouseY) {
        return visible && rectangle.contains(mouseX, mouseY);
    }

    public Rect2i getRectangle() {
        return rectangle;
    }
}
