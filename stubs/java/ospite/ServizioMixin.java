// Stand-in host: the Mixin service for a plain JVM (class bytes from the class path, console logging).
package ospite;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

@SuppressWarnings("deprecation") // wire() and getClassPath() are deprecated in Mixin but still required
public class ServizioMixin extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {

    static volatile String lato = "UNKNOWN";          // "CLIENT" or "SERVER", set by Innesto
    static volatile IConsumer<Phase> cambioFase;      // Mixin's phase callback, kept from wire()
    static volatile IMixinTransformerFactory fabbrica; // offered by MixinBootstrap

    // getSideName() is final in MixinServiceAbstract: it asks the service agents, so we give it one
    public static class Agente extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
        public void init() {}
        public String getSideName() { return lato; }
        public Collection<IContainerHandle> getMixinContainers() { return null; }
    }

    // Global properties: a plain map
    public static class Proprieta implements IGlobalPropertyService {
        record Chiave(String nome) implements IPropertyKey {}
        private final Map<IPropertyKey, Object> mappa = new HashMap<>();
        public IPropertyKey resolveKey(String nome) { return new Chiave(nome); }
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey k) { return (T) mappa.get(k); }
        public void setProperty(IPropertyKey k, Object v) { mappa.put(k, v); }
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey k, T base) { return (T) mappa.getOrDefault(k, base); }
        public String getPropertyString(IPropertyKey k, String base) { Object v = mappa.get(k); return v == null ? base : v.toString(); }
    }

    private static ClassLoader caricatore() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : ClassLoader.getSystemClassLoader();
    }

    @Override public String getName() { return "Innesto"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(Agente.class.getName()); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String nome) { return caricatore().getResourceAsStream(nome); }
    @Override protected ILogger createLogger(String nome) { return new LoggerAdapterConsole(nome); }

    @Override
    public void wire(Phase fase, IConsumer<Phase> callback) {
        super.wire(fase, callback);
        cambioFase = callback;
    }

    @Override
    public void offer(IMixinInternal interno) {
        super.offer(interno);
        if (interno instanceof IMixinTransformerFactory f) fabbrica = f;
    }

    // IClassProvider
    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override public Class<?> findClass(String nome) throws ClassNotFoundException { return Class.forName(nome, true, caricatore()); }
    @Override public Class<?> findClass(String nome, boolean init) throws ClassNotFoundException { return Class.forName(nome, init, caricatore()); }
    @Override public Class<?> findAgentClass(String nome, boolean init) throws ClassNotFoundException { return Class.forName(nome, init, caricatore()); }

    // IClassBytecodeProvider: untransformed bytes straight from the class path
    @Override public ClassNode getClassNode(String nome) throws ClassNotFoundException, IOException { return getClassNode(nome, true, 0); }
    @Override public ClassNode getClassNode(String nome, boolean trasforma) throws ClassNotFoundException, IOException { return getClassNode(nome, trasforma, 0); }

    @Override
    public ClassNode getClassNode(String nome, boolean trasforma, int flags) throws ClassNotFoundException, IOException {
        try (InputStream in = getResourceAsStream(nome.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(nome);
            ClassNode nodo = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(nodo, flags);
            return nodo;
        }
    }
}
