// Stand-in for Minecraft's TridentItem: only its place in the class tree matters here.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem() {
        super(1);
    }
}
