// Stand-in for Minecraft's HoeItem: only its place in the class tree matters here.
package net.minecraft.world.item;

public class HoeItem extends Item {
    public HoeItem() {
        super(1);
    }
}
