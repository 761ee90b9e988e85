package it.sydetro;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

/**
 * Controlla da solo gli agganci sulle classi degli altri mod e di Minecraft, e scrive
 * nel log se ciascuno e' stato applicato oppure no.
 */
@EventBusSubscriber(modid = SydetroMod.ID, bus = EventBusSubscriber.Bus.MOD)
public final class Autocontrollo {

    private static final Logger LOG = LogUtils.getLogger();

    private Autocontrollo() {
    }

    @SubscribeEvent
    public static void allAvvio(FMLCommonSetupEvent evento) {
        // The checks are queued with enqueueWork so they run on the main thread once the parallel
        // setup phase has finished.
        evento.enqueueWork(() -> {
            controlla("sophisticatedcore",
                    "net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase",
                    "pile intere nei contenitori");
            controlla("trashslot",
                    "net.blay09.mods.trashslot.TrashHelper",
                    "protezione del cestino dalle pile grandi");
            // A null mod means the class belongs to Minecraft itself, so it is always checked.
            controlla(null,
                    "net.minecraft.server.level.ServerLevel",
                    "guardia (sapere di chi e' l'entita' che blocca il server)");
        });
    }

    @SubscribeEvent
    public static void allAvvioDelClient(FMLClientSetupEvent evento) {
        evento.enqueueWork(() -> {
            controlla(null,
                    "net.minecraft.client.gui.screens.inventory.AbstractContainerScreen",
                    "caselle svuotate durante il trascinamento");
            controlla(null,
                    "net.minecraft.client.renderer.ItemModelShaper",
                    "skin delle armi");
            controlla(null,
                    "net.minecraft.client.renderer.entity.ItemRenderer",
                    "guardaroba (sapere di chi e' la mano)");
        });
    }

    /**
     * @param mod nome del mod da avere installato, oppure null se la classe e' di Minecraft
     */
    private static void controlla(String mod, String classe, String aCosaServe) {
        // A missing optional mod is logged at info level and skipped, so its class is never
        // loaded.
        if (mod != null && !ModList.get().isLoaded(mod)) {
            LOG.info("[SydeTro] {} non e' installata: '{}' non serve", mod, aCosaServe);
            return;
        }

        try {
            // Class.forName also initialises the class. Any failure, including linkage errors,
            // falls into the Throwable catch below and is only logged.
            Class<?> bersaglio = Class.forName(classe);
            boolean entrato = false;
            for (Method m : bersaglio.getDeclaredMethods()) {
                // An applied hook is recognised only by a declared method whose name contains
                // "sydetro". Injected methods without that marker make the check warn.
                if (m.getName().contains("sydetro")) {
                    entrato = true;
                    break;
                }
            }
            if (entrato) {
                LOG.info("[SydeTro] aggancio OK su {} — '{}' attiva", classe, aCosaServe);
            } else {
                LOG.warn("[SydeTro] aggancio NON applicato su {} — '{}' NON funziona (si passa al ripiego, se ce n'e' uno)",
                        classe, aCosaServe);
            }
        } catch (Throwable t) {
            LOG.warn("[SydeTro] non riesco a controllare {}: '{}' potrebbe non funzionare ({})",
                    classe, aCosaServe, t.toString());
        }
    }
}
