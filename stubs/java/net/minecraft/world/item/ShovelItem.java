// Stand-in for Minecraft's ShovelItem: only its place in the class tree matters here.
package net.minecraft.world.item;

public class ShovelItem extends Item {
    public ShovelItem() {
        super(1);
    }
}
