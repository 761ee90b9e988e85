// Stand-in for Minecraft's BowItem: only its place in the class tree matters here.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem() {
        super(1);
    }
}
