// Stand-in for Minecraft's SwordItem: only its place in the class tree matters here.
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem() {
        super(1);
    }
}
