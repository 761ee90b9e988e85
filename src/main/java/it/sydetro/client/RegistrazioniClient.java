package it.sydetro.client;

import com.mojang.blaze3d.platform.InputConstants;

import it.sydetro.SydetroMod;
import it.sydetro.skin.MenuGuardaroba;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Registra i nostri pezzi sul client: il tasto del guardaroba e la sua schermata.
 */
@EventBusSubscriber(modid = SydetroMod.ID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class RegistrazioniClient {

    // Sezione propria: cosi' nei comandi il tasto compare sotto il nome del mod.
    private static final String SEZIONE = "key.categories.kougoutils";

    // M di base
    public static final KeyMapping GUARDAROBA = new KeyMapping(
            "key.kougoutils.guardaroba", InputConstants.Type.KEYSYM, InputConstants.KEY_M, SEZIONE);

    private RegistrazioniClient() {
    }

    @SubscribeEvent
    public static void tasti(RegisterKeyMappingsEvent evento) {
        // Registering the mapping here makes the M key show in the controls screen under the mod's
        // own category.
        evento.register(GUARDAROBA);
    }

    @SubscribeEvent
    public static void schermate(RegisterMenuScreensEvent evento) {
        // Links the wardrobe menu type to its screen. TIPO.get() is called only here, once the
        // registries have been filled.
        evento.register(MenuGuardaroba.TIPO.get(), SchermataGuardaroba::new);
    }
}
