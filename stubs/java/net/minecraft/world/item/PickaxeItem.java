// Stand-in for Minecraft's PickaxeItem: only its place in the class tree matters here.
package net.minecraft.world.item;

public class PickaxeItem extends Item {
    public PickaxeItem() {
        super(1);
    }
}
