// Stand-in for Minecraft's FishingRodItem: only its place in the class tree matters here.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem() {
        super(1);
    }
}
