package it.sydetro.guardia;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;

/**
 * Le impostazioni della guardia, lette e scritte in {@code config/sydetro-guardia.json}.
 *
 * <p>Sta fuori dalla config principale: è un file da ritoccare a mano, e porta una riga di
 * spiegazione.
 */
public final class Impostazioni {

    private static final Logger LOG = LogUtils.getLogger();

    private static final Path FILE = Path.of("config", "sydetro-guardia.json");

    /** Per quanti millisecondi il tick può restare fermo prima di dichiararlo piantato. */
    public int sogliaMillisecondi = 10_000;

    /** Se acceso si butta fuori chi ha piantato il tick; se spento la guardia scrive soltanto. */
    public boolean caccia = true;

    /**
     * Quante entità di un giocatore solo (proiettili e animali addomesticati) fanno una raffica.
     */
    public int entitaPerGiocatore = 500;

    /** Se sopra quel numero si caccia o basta scrivere. */
    public boolean cacciaPerRaffica = false;

    /**
     * Missing keys keep their defaults. A missing file is created with the defaults, while an
     * unreadable one is left untouched and the defaults are used. In every case the threshold is
     * then raised to at least 2000 ms, and entitaPerGiocatore is taken as written.
     */
    public static Impostazioni carica() {
        Impostazioni imp = new Impostazioni();
        try {
            if (Files.exists(FILE)) {
                try (BufferedReader lettore = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
                    // A root that is not an object throws here and ends in the catch below.
                    JsonObject o = JsonParser.parseReader(lettore).getAsJsonObject();
                    if (o.has("soglia_millisecondi")) {
                        imp.sogliaMillisecondi = o.get("soglia_millisecondi").getAsInt();
                    }
                    if (o.has("caccia")) {
                        imp.caccia = o.get("caccia").getAsBoolean();
                    }
                    if (o.has("entita_per_giocatore")) {
                        imp.entitaPerGiocatore = o.get("entita_per_giocatore").getAsInt();
                    }
                    if (o.has("caccia_per_raffica")) {
                        imp.cacciaPerRaffica = o.get("caccia_per_raffica").getAsBoolean();
                    }
                }
            } else {
                imp.scrivi();
            }
        } catch (Exception e) {
            LOG.warn("[SydeTro] impostazioni della guardia illeggibili, uso quelle di serie: {}", e.toString());
        }

        // La soglia non si lascia scendere sotto i 2 secondi.
        imp.sogliaMillisecondi = Math.max(2000, imp.sogliaMillisecondi);
        return imp;
    }

    /** Scrive le impostazioni sul file. */
    public void salva() {
        scrivi();
    }

    /**
     * The whole file is rewritten from the fields, so keys carica does not read are dropped.
     * The "_" line is never read back. The values are only ints and booleans, so nothing needs
     * escaping.
     */
    private void scrivi() {
        try {
            Files.createDirectories(FILE.getParent());
            try (BufferedWriter penna = Files.newBufferedWriter(FILE, StandardCharsets.UTF_8)) {
                penna.write("{\n");
                penna.write("  \"_\": \"La guardia di SydeTro. Si accorge dei tick che si impiantano, da' la colpa a chi li ha causati e lo caccia.\",\n");
                penna.write("  \"soglia_millisecondi\": " + sogliaMillisecondi + ",\n");
                penna.write("  \"caccia\": " + caccia + ",\n");
                penna.write("  \"entita_per_giocatore\": " + entitaPerGiocatore + ",\n");
                penna.write("  \"caccia_per_raffica\": " + cacciaPerRaffica + "\n");
                penna.write("}\n");
            }
        } catch (Exception e) {
            LOG.warn("[SydeTro] non riesco a scrivere {}: {}", FILE, e.toString());
        }
    }
}
