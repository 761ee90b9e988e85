/*
 * Builds, once and on demand, an unmodifiable map from item ids to the weapon family and pose
 * found in Better Combat descriptions, read from the data/<namespace>/weapon_attributes folders of
 * every loaded mod file. The scan first collects raw entries keyed "namespace:path" into one map,
 * then resolves each entry's family and pose by following its parent chain through that same map.
 * Entries in the bettercombat namespace serve only as parents and are left out of the result.
 * Registering the setup listener builds the cache early; without it, the first lookup builds it
 * under a lock.
 */
package it.sydetro.skin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.locating.IModFile;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Legge, all'avvio, le descrizioni delle armi di Better Combat da qualunque pacchetto presente nel gioco
 * (vedi {@link Categoria}). Niente arriva dalla rete: si leggono solo i file delle mod caricate.
 */
public final class Armeria {

    private static final Logger LOG = LoggerFactory.getLogger("SydeTro");

    /**
     * Ciò che ci interessa di un'arma: la famiglia e la postura (se dichiarate).
     * Anche una sola delle due comprende l'arma nella sua categoria.
     */
    public record Arma(@Nullable String tipo, @Nullable String posa) {
    }

    /**
     * La cartella di ogni pacchetto in cui stanno le descrizioni.
     */
    private static final String CARTELLA = "weapon_attributes";

    /**
     * Lo spazio dei nomi di Better Combat: le sue descrizioni sono solo parenti delle armi.
     */
    private static final String BASE = "bettercombat";

    /**
     * Il catalogo letto al primo uso.
     */
    private static volatile Map<ResourceLocation, Arma> catalogo;

    private Armeria() {
    }

    /**
     * Legge il catalogo durante la preparazione comune, così il primo uso lo trova già pronto.
     */
    public static void registra(IEventBus busDellaMod) {
        // The listener ignores the event and only forces the catalogue to be built, so later calls
        // to arma just read the cached map.
        busDellaMod.addListener(FMLCommonSetupEvent.class, evento -> catalogo());
    }

    /**
     * L'arma, se è Better Combat; altrimenti {@code null}.
     */
    @Nullable
    public static Arma arma(Item oggetto) {
        // An item with no description, or whose key the scan did not produce, has no entry and
        // gets null.
        return catalogo().get(BuiltInRegistries.ITEM.getKey(oggetto));
    }

    private static Map<ResourceLocation, Arma> catalogo() {
        // Double-checked locking: the volatile field is read once into a local, and only while it
        // is still null is the class lock taken and the field checked again, so the jars are
        // scanned at most once even when threads race.
        Map<ResourceLocation, Arma> pronto = catalogo;
        if (pronto == null) {
            synchronized (Armeria.class) {
                pronto = catalogo;
                if (pronto == null) {
                    pronto = leggiTuttiIJar();
                    catalogo = pronto;
                }
            }
        }
        return pronto;
    }

    /**
     * Una descrizione così com'è, per quello che dice da sola: la stirpe si completa dopo.
     */
    private record Scheda(@Nullable String padre, @Nullable String categoria, @Nullable String posa) {
    }

    private static Map<ResourceLocation, Arma> leggiTuttiIJar() {
        Map<String, Scheda> schede = new HashMap<>();
        // When two files produce the same key, the one read later overwrites the earlier in
        // schede.
        for (IModFileInfo info : ModList.get().getModFiles()) {
            raccogli(info.getFile(), schede);
        }
        Map<ResourceLocation, Arma> fuori = new HashMap<>();
        // Each weapon gets fresh visited sets, so family and pose are resolved independently of
        // each other.
        for (String chiave : schede.keySet()) {
            if (chiave.startsWith(BASE + ":")) {
                continue; // sono i parenti, non le armi
            }
            // A key that does not parse as a resource location is skipped, so it cannot fail the
            // whole catalogue.
            ResourceLocation dove = leggiNome(chiave);
            if (dove == null) {
                continue;
            }
            fuori.put(dove, new Arma(tipoDi(chiave, schede, new HashSet<>()), posaDi(chiave, schede, new HashSet<>())));
        }
        LOG.info("[SydeTro] armeria: {} armi descritte dal pacchetto", fuori.size());
        return Map.copyOf(fuori);
    }

    private static void raccogli(IModFile file, Map<String, Scheda> schede) {
        Path radice;
        try {
            // A lookup that throws is treated the same as a mod file with no data folder.
            radice = file.findResource("data");
        } catch (Exception e) {
            return; // questo pacchetto non contiene descrizioni
        }
        if (radice == null || !Files.isDirectory(radice)) {
            return;
        }
        try (Stream<Path> spazi = Files.list(radice)) {
            // Each child of data is taken as a namespace, and only those with a weapon_attributes
            // subfolder are walked.
            for (Path spazio : (Iterable<Path>) spazi::iterator) {
                Path cartella = spazio.resolve(CARTELLA);
                if (Files.isDirectory(cartella)) {
                    raccogliDa(nomeDi(spazio), cartella, schede);
                }
            }
        } catch (Exception e) {
            LOG.warn("[SydeTro] armeria: non si e' potuto leggere {}: {}", file, e.toString());
        }
    }

    private static void raccogliDa(String spazio, Path cartella, Map<String, Scheda> schede) {
        try (Stream<Path> file = Files.walk(cartella)) {
            for (Path uno : (Iterable<Path>) file::iterator) {
                // Separators are turned into forward slashes so the keys look the same on every
                // file system.
                String nome = uno.toString().replace('\\', '/');
                if (!nome.endsWith(".json") || !Files.isRegularFile(uno)) {
                    continue;
                }
                String dentro = cartella.relativize(uno).toString().replace('\\', '/');
                Scheda letta = leggiScheda(uno);
                if (letta != null) {
                    // Example: example/weapon_attributes/swords/long.json in namespace example
                    // gives the key "example:swords/long".
                    schede.put(spazio + ":" + dentro.substring(0, dentro.length() - ".json".length()), letta);
                }
            }
        } catch (Exception e) {
            // An error while walking drops only the files not yet read from this folder; entries
            // already added stay.
            LOG.warn("[SydeTro] armeria: {} illeggibile: {}", cartella, e.toString());
        }
    }

    @Nullable
    private static Scheda leggiScheda(Path file) {
        // An unreadable or malformed file yields null and is simply not recorded.
        try (BufferedReader lettore = Files.newBufferedReader(file)) {
            JsonElement radice = JsonParser.parseReader(lettore);
            if (!radice.isJsonObject()) {
                return null;
            }
            JsonObject oggetto = radice.getAsJsonObject();
            // parent sits at the top level, while category and pose are read from the nested
            // attributes object, which may be absent.
            JsonObject dentro = oggetto.has("attributes") && oggetto.get("attributes").isJsonObject()
                    ? oggetto.getAsJsonObject("attributes") : null;
            return new Scheda(testo(oggetto, "parent"), testo(dentro, "category"), testo(dentro, "pose"));
        } catch (Exception e) {
            return null;
        }
    }

    /** Il campo come testo, solo se è un valore semplice. */
    @Nullable
    private static String testo(@Nullable JsonObject dove, String nome) {
        // Arrays, objects and JSON null count as missing, while numbers and booleans come back as
        // their text.
        if (dove == null || !dove.has(nome) || !dove.get(nome).isJsonPrimitive()) {
            return null;
        }
        return dove.get(nome).getAsString();
    }

    @Nullable
    private static String tipoDi(String chiave, Map<String, Scheda> schede, Set<String> visti) {
        // The visited set stops parent cycles: on A, then B, then A again, the second visit
        // returns null instead of recursing forever.
        if (!visti.add(chiave)) {
            return null;
        }
        Scheda scheda = schede.get(chiave);
        if (scheda == null) {
            return null;
        }
        if (scheda.categoria() != null) {
            return scheda.categoria();
        }
        if (scheda.padre() == null) {
            return null;
        }
        // With no own category, the parent's resolved family is used. If that is null, a parent
        // named "bettercombat:claymore" still gives "claymore" from its path.
        String dalPadre = tipoDi(scheda.padre(), schede, visti);
        if (dalPadre != null) {
            return dalPadre;
        }
        return scheda.padre().startsWith(BASE + ":") ? scheda.padre().substring(BASE.length() + 1) : null;
    }

    @Nullable
    private static String posaDi(String chiave, Map<String, Scheda> schede, Set<String> visti) {
        if (!visti.add(chiave)) {
            return null;
        }
        Scheda scheda = schede.get(chiave);
        if (scheda == null) {
            return null;
        }
        if (scheda.posa() != null) {
            return scheda.posa();
        }
        // Pose follows parents the same way, but has no fallback taken from the parent's name.
        return scheda.padre() == null ? null : posaDi(scheda.padre(), schede, visti);
    }

    private static String nomeDi(Path spazio) {
        String nome = spazio.getFileName().toString();
        // A trailing slash, if the name has one, is removed so that it does not end up in the
        // namespace part of the keys.
        return nome.endsWith("/") ? nome.substring(0, nome.length() - 1) : nome;
    }

    @Nullable
    private static ResourceLocation leggiNome(String chiave) {
        try {
            // Returns null for a key that cannot be parsed.
            return ResourceLocation.parse(chiave);
        } catch (Exception e) {
            return null;
        }
    }
}
