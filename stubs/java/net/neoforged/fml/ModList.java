// Stand-in for FML's ModList: the mods found by their META-INF/neoforge.mods.toml on the class path and under mods/.
package net.neoforged.fml;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.locating.IModFile;

public class ModList {

    private static final String TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern VOCE = Pattern.compile("^\\s*(modId|config)\\s*=\\s*\"([^\"]+)\"");
    private static ModList corrente;

    private final List<IModFileInfo> file = new ArrayList<>();

    /** A mod file: its root folder (or jar root), the mod ids it declares and its mixin configs. */
    public record FileDiMod(Path radice, List<String> mod, List<String> mixin) implements IModFileInfo, IModFile {

        @Override
        public IModFile getFile() {
            return this;
        }

        @Override
        public Path findResource(String... pathName) {
            return radice.resolve(String.join("/", pathName));
        }

        @Override
        public String toString() {
            return radice.toUri().toString();
        }
    }

    private ModList() {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources(TOML))) {
                String dove = url.toString();
                aggiungi(dove.startsWith("jar:") ? radiceDelJar(Path.of(URI.create(dove.substring(4, dove.indexOf("!/")))))
                        : Path.of(url.toURI()).getParent().getParent());
            }
            Path cartella = Path.of("mods");
            if (Files.isDirectory(cartella)) {
                try (Stream<Path> dentro = Files.list(cartella).sorted()) {
                    for (Path uno : (Iterable<Path>) dentro::iterator) {
                        aggiungi(uno.toString().endsWith(".jar") ? radiceDelJar(uno) : uno);
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("mods not readable", e);
        }
    }

    private static Path radiceDelJar(Path jar) throws IOException {
        FileSystem zip = FileSystems.newFileSystem(jar);
        return zip.getPath("/");
    }

    private void aggiungi(Path radice) throws IOException {
        Path toml = radice.resolve(TOML);
        if (!Files.isRegularFile(toml)) return;
        List<String> mod = new ArrayList<>();
        List<String> mixin = new ArrayList<>();
        String sezione = "";
        for (String riga : Files.readAllLines(toml)) {
            if (riga.trim().startsWith("[")) sezione = riga.trim();
            Matcher voce = VOCE.matcher(riga);
            // The TOML is read line by line with a pattern that takes modId only under [[mods]]
            // and config only under [[mixins]], where FML parses the whole file as TOML.
            if (voce.find() && sezione.equals(voce.group(1).equals("modId") ? "[[mods]]" : "[[mixins]]")) {
                (voce.group(1).equals("modId") ? mod : mixin).add(voce.group(2));
            }
        }
        file.add(new FileDiMod(radice, mod, mixin));
    }

    /**
     * On first call this builds the list by scanning the class path and mods/, while in FML the
     * loader fills ModList at startup and get only returns it.
     */
    public static synchronized ModList get() {
        if (corrente == null) corrente = new ModList();
        return corrente;
    }

    /** Looks for the mods again, as a new start would (the folder mods/ may have changed). */
    public static synchronized ModList cercaDiNuovo() {
        corrente = null;
        return get();
    }

    public boolean isLoaded(String modId) {
        return file.stream().anyMatch(f -> ((FileDiMod) f).mod().contains(modId));
    }

    public List<IModFileInfo> getModFiles() {
        return file;
    }
}
