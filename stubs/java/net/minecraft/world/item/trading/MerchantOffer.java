// Stand-in for Minecraft's MerchantOffer: one trade of a villager.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public record MerchantOffer(ItemStack cost, ItemStack result) {
}
