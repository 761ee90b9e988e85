// Stand-in host: boots Mixin on a plain JVM and weaves the mod's mixins into classes as they load.
package ospite;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bytebuddy.agent.ByteBuddyAgent;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Innesto {

    private static final String TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern CONFIG = Pattern.compile("\\[\\[mixins]]\\s+config\\s*=\\s*\"([^\"]+)\"");
    private static boolean installato;

    private Innesto() {
    }

    /** Boots Mixin once per JVM, adds the mods' mixin configs and weaves classes from the mods' class-path roots. */
    public static synchronized void installa(boolean client) {
        if (installato) return;
        installato = true;
        ServizioMixin.lato = client ? "CLIENT" : "SERVER";
        MixinBootstrap.init();
        List<String> radici = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources(TOML))) {
                String s = url.toString();
                radici.add(s.substring(0, s.length() - TOML.length()));
                try (InputStream in = url.openStream()) {
                    Matcher m = CONFIG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (m.find()) Mixins.addConfiguration(m.group(1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + TOML, e);
        }
        ServizioMixin.cambioFase.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer trasformatore = ServizioMixin.fabbrica.createTransformer();
        Instrumentation strumenti = ByteBuddyAgent.install();
        // couldTransformClass also makes Mixin select the configs, so it knows every target here
        MixinEnvironment ambiente = MixinEnvironment.getCurrentEnvironment();
        for (Class<?> c : strumenti.getAllLoadedClasses()) {
            if (trasformatore.couldTransformClass(ambiente, c.getName())) {
                throw new IllegalStateException("class woven by Mixin (a target or a mixin) was loaded before Innesto.installa: " + c.getName());
            }
        }
        strumenti.addTransformer(new Tessitore(trasformatore, radici));
    }

    // Passes classes from the mods' roots (dir or jar holding the mods.toml) through Mixin
    private record Tessitore(IMixinTransformer trasformatore, List<String> radici) implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader cl, String nome, Class<?> ridefinita, ProtectionDomain dominio, byte[] classe) {
            if (nome == null || ridefinita != null || dominio == null || dominio.getCodeSource() == null) return null;
            String luogo = String.valueOf(dominio.getCodeSource().getLocation());
            if (!radici.contains(luogo) && !radici.contains("jar:" + luogo + "!/")) return null;
            try {
                String punti = nome.replace('/', '.');
                return trasformatore.transformClassBytes(punti, punti, classe);
            } catch (Throwable t) {
                // the JVM would ignore the exception and load the class unwoven: fail the load instead
                System.err.println("Innesto: mixin transformation of " + nome + " failed");
                t.printStackTrace();
                return ("Innesto: mixin failed on " + nome).getBytes(StandardCharsets.UTF_8);
            }
        }
    }
}
