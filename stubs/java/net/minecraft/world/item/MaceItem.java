// Stand-in for Minecraft's MaceItem: only its place in the class tree matters here.
package net.minecraft.world.item;

public class MaceItem extends Item {
    public MaceItem() {
        super(1);
    }
}
