package it.sydetro.mixin;

import it.sydetro.client.Vestizione;

import net.minecraft.client.renderer.ItemModelShaper;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * All'arma in mano si presta il modello scelto nel guardaroba per la sua categoria.
 */
@Mixin(value = ItemModelShaper.class, remap = false)
public class ModelloPrestatoMixin {

    /**
     * A null from Vestizione leaves the item its own model.
     */
    @Inject(method = "getItemModel(Lnet/minecraft/world/item/ItemStack;)Lnet/minecraft/client/resources/model/BakedModel;",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void sydetro$prestaIlModello(ItemStack arma, CallbackInfoReturnable<BakedModel> cir) {
        BakedModel prestito = Vestizione.modelloPer(arma);
        if (prestito != null) cir.setReturnValue(prestito);
    }
}
