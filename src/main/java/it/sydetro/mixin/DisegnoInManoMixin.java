package it.sydetro.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import it.sydetro.client.Portatore;
import it.sydetro.client.Vestizione;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Dice a {@link Portatore} di chi e' la mano che si disegna e, quando il modello non basta,
 * disegna al posto dell'arma la pila intera scelta nel guardaroba.
 */
@Mixin(value = ItemRenderer.class, remap = false)
public class DisegnoInManoMixin {

    /**
     * The whole stack is drawn by a nested call between entra and esce, so nothing is lent to it again; then the
     * original drawing of the real weapon is cancelled.
     */
    @Inject(method = "renderStatic", at = @At("HEAD"), cancellable = true, require = 0)
    private void sydetro$prendiInMano(@Nullable LivingEntity chi, ItemStack arma, ItemDisplayContext dove, boolean sinistra,
                                      PoseStack pose, @Nullable Level mondo, int seme, CallbackInfo ci) {
        Portatore.prendiInMano(chi, dove);
        ItemStack intera = Vestizione.pilaIntera(chi, arma, dove);
        if (intera == null) return;
        Vestizione.entra();
        try {
            ((ItemRenderer) (Object) this).renderStatic(chi, intera, dove, sinistra, pose, mondo, seme);
        } finally {
            Vestizione.esce();
            Portatore.lascia();
        }
        ci.cancel();
    }

    @Inject(method = "renderStatic", at = @At("RETURN"), require = 0)
    private void sydetro$lascia(@Nullable LivingEntity chi, ItemStack arma, ItemDisplayContext dove, boolean sinistra,
                                PoseStack pose, @Nullable Level mondo, int seme, CallbackInfo ci) {
        Portatore.lascia();
    }
}
