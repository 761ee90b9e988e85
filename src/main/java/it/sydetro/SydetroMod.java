package it.sydetro;

import it.sydetro.skin.Armeria;
import it.sydetro.skin.Componenti;
import it.sydetro.skin.Guardaroba;
import it.sydetro.skin.MenuGuardaroba;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/**
 * SydeTro Utils: registra componenti, guardaroba, menu e armeria sul bus del mod.
 */
@Mod(SydetroMod.ID)
public final class SydetroMod {

    public static final String ID = "kougoutils";

    public SydetroMod(IEventBus busDellaMod) {
        // Each part registers its content on the mod bus from the constructor, before the registry
        // events fire.
        Componenti.registra(busDellaMod);
        Guardaroba.registra(busDellaMod);
        MenuGuardaroba.registra(busDellaMod);
        Armeria.registra(busDellaMod);
    }
}
