// Stand-in for Minecraft's AxeItem: only its place in the class tree matters here.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem() {
        super(1);
    }
}
