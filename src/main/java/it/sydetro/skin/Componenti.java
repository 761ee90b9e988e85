/*
 * Registers a single data component type, "skin", that holds a ResourceLocation, through a
 * deferred register tied to the mod id. The component is saved with the item and synced to clients
 * through the location codecs.
 */
package it.sydetro.skin;

import it.sydetro.SydetroMod;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * I componenti personalizzati dichiarati dal mod
 * (esempio: skin)
 */
public final class Componenti {

    private static final DeferredRegister.DataComponents REGISTRO =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, SydetroMod.ID);

    /**
     * La skin di un oggetto, come ResourceLocation: salvata e sincronizzata con la rete.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> SKIN =
            REGISTRO.registerComponentType("skin",
                    costruttore -> costruttore
                            .persistent(ResourceLocation.CODEC)
                            .networkSynchronized(ResourceLocation.STREAM_CODEC));

    private Componenti() {
    }

    /**
     * Must be called with the mod event bus, or the SKIN holder never gets a registered type.
     */
    public static void registra(IEventBus busDellaMod) {
        REGISTRO.register(busDellaMod);
    }
}
