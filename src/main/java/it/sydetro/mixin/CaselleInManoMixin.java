package it.sydetro.mixin;

import it.sydetro.client.Selezione;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Le caselle prese in mano dalla {@link Selezione} non si disegnano finche' restano in mano.
 */
@Mixin(value = AbstractContainerScreen.class, remap = false)
public class CaselleInManoMixin {

    /**
     * The first call also tells Selezione that this hook is in place, so it never empties the slots instead.
     */
    @Inject(method = "renderSlot", at = @At("HEAD"), cancellable = true, require = 0)
    private void sydetro$nascondi(GuiGraphics grafica, Slot casella, CallbackInfo ci) {
        if (Selezione.daNascondere(casella)) ci.cancel();
    }
}
