// Stand-in for Minecraft's MerchantContainer: the trade slots of a villager screen; only the active offer is kept.
package net.minecraft.world.inventory;

import net.minecraft.world.item.trading.MerchantOffer;

import org.jetbrains.annotations.Nullable;

public class MerchantContainer {

    @Nullable
    private MerchantOffer activeOffer;

    @Nullable
    public MerchantOffer getActiveOffer() {
        return activeOffer;
    }

    /** The offer the payment slots match now (set by the trade screen). */
    public void setActiveOffer(@Nullable MerchantOffer offer) {
        activeOffer = offer;
    }
}
