package it.sydetro.mixin;

import net.minecraft.network.Connection;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Permette di arrivare alla connessione del gestore dei pacchetti.
 */
@Mixin(value = ServerCommonPacketListenerImpl.class, remap = false)
public interface AccessoConnessione {

    /**
     * remap is off, so the field name here must match the runtime name exactly.
     */
    @Accessor("connection")
    Connection sydetro$canale();
}
