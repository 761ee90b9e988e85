/*
 * Checks that the mod loads its content after one client-side start with no extra mods declared:
 * registry entries, network channels and commands. It also checks that the self-check log reports
 * on each hook. The second test then declares two mod folders, makes ModList scan again and posts
 * the common setup event a second time. The self-check therefore runs again, and the log must now
 * also name the hooks on those mods' classes.
 */
package it.sydetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.sydetro.skin.Componenti;
import it.sydetro.skin.Guardaroba;
import it.sydetro.skin.MenuGuardaroba;

import java.util.Set;
import java.util.stream.Collectors;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ospite.Ospite;

class AvvioTest {

    @BeforeAll
    static void avvia() throws Exception {
        Prove.avvia();
    }

    /** La mod caricata registra componente, dati, menu, messaggi e comandi. */
    @Test
    void laModRegistraIlSuoContenuto() {
        // assertSame compares identity: the object behind each deferred holder must be the very
        // one the registry returns for that id, not just an equal one.
        assertSame(Componenti.SKIN.get(), BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse("kougoutils:skin")));
        assertSame(Guardaroba.DATI.get(), NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse("kougoutils:guardaroba")));
        assertSame(MenuGuardaroba.TIPO.get(), BuiltInRegistries.MENU.get(ResourceLocation.parse("kougoutils:guardaroba")));
        assertTrue(NetworkRegistry.channels().containsAll(Set.of(ResourceLocation.parse("kougoutils:apri_guardaroba"),
                ResourceLocation.parse("kougoutils:aspetti"))));
        // Collects the literal name of each top-level node of the dispatcher, and the set must
        // equal exactly these three names.
        Set<String> comandi = Prove.server().getCommands().getDispatcher().getRoot().getArguments().stream()
                .map(nodo -> ((LiteralArgumentBuilder<?>) nodo).getLiteral()).collect(Collectors.toSet());
        assertEquals(Set.of("kougoping", "kougolag", "kougoguardia"), comandi);
    }

    /** L'autocontrollo dice quali agganci sono applicati, e quali mod mancano; con le mod presenti, i loro agganci. */
    @Test
    void autocontrolloDiceDiOgniAggancio() {
        // Prove.leggi returns an empty string when the log is absent, so a missing log fails these
        // asserts instead of throwing.
        String registro = Prove.leggi("ospite.log");
        for (String classe : Set.of("net.minecraft.server.level.ServerLevel", "net.minecraft.client.renderer.ItemModelShaper",
                "net.minecraft.client.renderer.entity.ItemRenderer", "net.minecraft.client.gui.screens.inventory.AbstractContainerScreen")) {
            assertTrue(registro.contains("aggancio OK su " + classe), classe);
        }
        assertTrue(registro.contains("trashslot non e' installata"));
        assertTrue(registro.contains("sophisticatedcore non e' installata"));

        // Each declared folder gets a mods.toml that cercaDiNuovo then finds. The reposted setup
        // event runs the self-check again, and the log is reread so that it shows the new lines.
        Prove.dichiara("trashslot");
        Prove.dichiara("sophisticatedcore");
        ModList.cercaDiNuovo();
        Ospite.posta(new FMLCommonSetupEvent());
        registro = Prove.leggi("ospite.log");
        assertTrue(registro.contains("aggancio OK su net.blay09.mods.trashslot.TrashHelper"));
        assertTrue(registro.contains("aggancio OK su net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase"));
    }
}
