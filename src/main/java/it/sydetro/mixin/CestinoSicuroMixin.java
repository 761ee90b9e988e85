package it.sydetro.mixin;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Il cestino non riceve mai piu' di una pila normale.
 *
 * Patch: limita l'argomento {@code stack} di
 * {@code net.blay09.mods.trashslot.TrashHelper.setTrashItem(Player, ItemStack)}
 * a {@code stack.getMaxStackSize()}, passando una copia ridotta; lo stack
 * originale resta intatto.
 */
@Mixin(targets = "net.blay09.mods.trashslot.TrashHelper", remap = false)
public class CestinoSicuroMixin {

    /**
     * require = 0 skips this patch instead of failing the load when the method is not found.
     */
    @ModifyVariable(
            method = "setTrashItem(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/item/ItemStack;)V",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0,
            require = 0
    )
    private static ItemStack sydetro$nonOltreUnaPila(ItemStack roba) {
        int massimo = roba.getMaxStackSize();
        // Within the limit the same stack passes through; above it a clamped copy goes in, e.g.
        // 100 of a 64-max item becomes a copy of 64.
        if (roba.getCount() <= massimo) return roba;
        ItemStack ridotta = roba.copy();
        ridotta.setCount(massimo);
        return ridotta;
    }
}
