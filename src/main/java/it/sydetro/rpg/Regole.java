package it.sydetro.rpg;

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
 * Le regole del mondo condiviso: un file JSON in config, che viene
 * scritto da solo se manca.
 *
 * Di serie e' SPENTO: accenderlo toglie la liberta' di costruire fuori
 * dalla dimensione delle case.
 */
public final class Regole {

    private static final Logger LOG = LogUtils.getLogger();
    /**
     * Relative path, resolved against the server's working directory.
     */
    private static final Path FILE = Path.of("config", "sydetro-rpg.json");

    /** Interruttore unico. false = il mondo condiviso si tocca come sempre. */
    public boolean mondoProtetto = false;

    /**
     * La dimensione-casa come ResourceLocation (es. "kougoutils:case").
     * Dentro la si costruisce sempre.
     */
    public String dimensioneDelleCase = "kougoutils:case";

    /** Gli OP (livello 2) possono toccare ovunque. */
    public boolean gliAdminCostruisconoOvunque = true;

    public String messaggio = "Qui non si costruisce: questo e' il mondo di tutti."
            + " Vai a casa tua con /casa";

    /** Legge il file, oppure lo crea apposta perche' si veda che c'e' e come va. */
    public static Regole carica() {
        // Starts from the defaults; keys missing from the file keep them.
        Regole r = new Regole();
        try {
            if (Files.exists(FILE)) {
                try (BufferedReader lettore = Files.newBufferedReader(FILE, StandardCharsets.UTF_8)) {
                    // A file that is not a JSON object throws and the defaults are returned.
                    JsonObject o = JsonParser.parseReader(lettore).getAsJsonObject();
                    // A value of the wrong type throws: keys read before it stay set, later ones
                    // keep their defaults.
                    if (o.has("mondo_protetto")) r.mondoProtetto = o.get("mondo_protetto").getAsBoolean();
                    if (o.has("dimensione_delle_case")) r.dimensioneDelleCase = o.get("dimensione_delle_case").getAsString();
                    if (o.has("gli_admin_costruiscono_ovunque")) r.gliAdminCostruisconoOvunque = o.get("gli_admin_costruiscono_ovunque").getAsBoolean();
                    if (o.has("messaggio")) r.messaggio = o.get("messaggio").getAsString();
                }
            } else {
                // Written only when missing; an existing file is never overwritten here.
                r.scrivi();
            }
        } catch (Exception e) {
            LOG.warn("[SydeTro] regole del mondo illeggibili, uso quelle di serie (spente): {}", e.toString());
        }
        return r;
    }

    private void scrivi() {
        try {
            Files.createDirectories(FILE.getParent());
            try (BufferedWriter penna = Files.newBufferedWriter(FILE, StandardCharsets.UTF_8)) {
                penna.write("{\n");
                // The keys _ and __ are notes for whoever edits the file; carica ignores them.
                penna.write("  \"_\": \"Il mondo condiviso non si tocca: si costruisce solo a casa propria.\",\n");
                penna.write("  \"__\": \"Di serie e' SPENTO. Accenderlo su un server dove la gente costruisce vuol dire fermarli tutti.\",\n");
                penna.write("  \"mondo_protetto\": " + mondoProtetto + ",\n");
                penna.write("  \"dimensione_delle_case\": \"" + dimensioneDelleCase + "\",\n");
                penna.write("  \"gli_admin_costruiscono_ovunque\": " + gliAdminCostruisconoOvunque + ",\n");
                // Double quotes in the message are escaped so they do not end the JSON string.
                penna.write("  \"messaggio\": \"" + messaggio.replace("\"", "\\\"") + "\"\n");
                penna.write("}\n");
            }
        } catch (Exception e) {
            // A failed write is only logged; carica still returns the defaults.
            LOG.warn("[SydeTro] non riesco a scrivere {}: {}", FILE, e.toString());
        }
    }
}
