// Stand-in for Minecraft's CrossbowItem: only its place in the class tree matters here.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem() {
        super(1);
    }
}
