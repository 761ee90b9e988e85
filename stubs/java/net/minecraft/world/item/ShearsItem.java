// Stand-in for Minecraft's ShearsItem: only its place in the class tree matters here.
package net.minecraft.world.item;

public class ShearsItem extends Item {
    public ShearsItem() {
        super(1);
    }
}
