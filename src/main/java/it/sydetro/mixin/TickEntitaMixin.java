/*
 * Brackets each ServerLevel.tickNonPassenger call with an entry and a return injection, so code
 * running inside that tick can read the ticking entity from Corrente.
 */
package it.sydetro.mixin;

import it.sydetro.guardia.Corrente;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Segna in {@link Corrente} quale entita' sta facendo il tick, e la
 * toglie alla fine.
 */
@Mixin(value = ServerLevel.class, remap = false)
public class TickEntitaMixin {

    /**
     * With require = 0, Mixin skips this injection without failing if the target method is not
     * found.
     */
    @Inject(method = "tickNonPassenger", at = @At("HEAD"), require = 0)
    private void sydetro$prendiNota(Entity chi, CallbackInfo ci) {
        Corrente.entita(chi);
    }

    @Inject(method = "tickNonPassenger", at = @At("RETURN"), require = 0)
    private void sydetro$lascia(Entity chi, CallbackInfo ci) {
        // Clearing here keeps the mark from reaching code that runs after this entity's tick.
        Corrente.nessuna();
    }
}
