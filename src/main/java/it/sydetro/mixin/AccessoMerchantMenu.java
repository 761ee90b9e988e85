package it.sydetro.mixin;

import net.minecraft.world.inventory.MerchantContainer;
import net.minecraft.world.inventory.MerchantMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Permette di arrivare al contenitore del baratto, che il menu tiene
 * per se.
 */
@Mixin(value = MerchantMenu.class, remap = false)
public interface AccessoMerchantMenu {

    /**
     * remap is off, so tradeContainer must match the runtime field name exactly.
     */
    @Accessor("tradeContainer")
    MerchantContainer sydetro$contenitoreScambio();
}
