// Stand-in for Minecraft's ShieldItem: only its place in the class tree matters here.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem() {
        super(1);
    }
}
