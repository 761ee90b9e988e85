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
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/** Found by Mixin through META-INF/services; also its class and bytecode provider. */
@SuppressWarnings("deprecation") // wire() and getClassPath() are deprecated in Mixin but still required
public class ServizioMixin extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {

    /** "CLIENT" or "SERVER", set by Innesto. */
    static volatile String lato = "UNKNOWN";
    /** Mixin's phase callback, kept from wire(). */
    static volatile IConsumer<Phase> cambioFase;
    /** Offered by MixinBootstrap. */
    static volatile IMixinTransformerFactory fabbrica;

    /** getSideName() is final in MixinServiceAbstract and asks the service's agents: this one gives the side. */
    public static class Agente extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {

        @Override
        public void init() {
        }

        @Override
        public String getSideName() {
            return lato;
        }

        @Override
        public Collection<IContainerHandle> getMixinContainers() {
            return null;
        }
    }

    /** The global properties: a plain map. */
    public static class Proprieta implements IGlobalPropertyService {

        private record Chiave(String nome) implements IPropertyKey {
        }

        private final Map<IPropertyKey, Object> mappa = new HashMap<>();

        @Override
        public IPropertyKey resolveKey(String nome) {
            return new Chiave(nome);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey chiave) {
            return (T) mappa.get(chiave);
        }

        @Override
        public void setProperty(IPropertyKey chiave, Object valore) {
            mappa.put(chiave, valore);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey chiave, T base) {
            return (T) mappa.getOrDefault(chiave, base);
        }

        @Override
        public String getPropertyString(IPropertyKey chiave, String base) {
            Object valore = mappa.get(chiave);
            return valore == null ? base : valore.toString();
        }
    }

    private static ClassLoader caricatore() {
        ClassLoader contesto = Thread.currentThread().getContextClassLoader();
        return contesto != null ? contesto : ClassLoader.getSystemClassLoader();
    }

    @Override
    public String getName() {
        return "Innesto";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    @Override
    public ITransformerProvider getTransformerProvider() {
        return null;
    }

    @Override
    public IClassTracker getClassTracker() {
        return null;
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        return null;
    }

    @Override
    public Collection<String> getPlatformAgents() {
        return List.of(Agente.class.getName());
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return new ContainerHandleVirtual(getName());
    }

    @Override
    public InputStream getResourceAsStream(String nome) {
        return caricatore().getResourceAsStream(nome);
    }

    /** The default adapter drops everything, errors included. */
    @Override
    protected ILogger createLogger(String nome) {
        return new LoggerAdapterConsole(nome);
    }

    @Override
    public void wire(Phase fase, IConsumer<Phase> callback) {
        super.wire(fase, callback);
        cambioFase = callback;
    }

    @Override
    public void offer(IMixinInternal interno) {
        super.offer(interno);
        if (interno instanceof IMixinTransformerFactory offerta) fabbrica = offerta;
    }

    @Override
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String nome) throws ClassNotFoundException {
        return Class.forName(nome, true, caricatore());
    }

    @Override
    public Class<?> findClass(String nome, boolean inizializza) throws ClassNotFoundException {
        return Class.forName(nome, inizializza, caricatore());
    }

    @Override
    public Class<?> findAgentClass(String nome, boolean inizializza) throws ClassNotFoundException {
        return Class.forName(nome, inizializza, caricatore());
    }

    @Override
    public ClassNode getClassNode(String nome) throws ClassNotFoundException, IOException {
        return getClassNode(nome, true, 0);
    }

    @Override
    public ClassNode getClassNode(String nome, boolean trasforma) throws ClassNotFoundException, IOException {
        return getClassNode(nome, trasforma, 0);
    }

    /** The untransformed bytes, straight from the class path. */
    @Override
    public ClassNode getClassNode(String nome, boolean trasforma, int flags) throws ClassNotFoundException, IOException {
        // The trasforma argument is ignored, so a caller that asks for transformed bytes still
        // gets the raw class-path bytes, whereas Mixin's bytecode provider contract uses that flag
        // to ask for the class after the transformers have run.
        try (InputStream bytes = getResourceAsStream(nome.replace('.', '/') + ".class")) {
            if (bytes == null) throw new ClassNotFoundException(nome);
            ClassNode nodo = new ClassNode();
            new ClassReader(bytes.readAllBytes()).accept(nodo, flags);
            return nodo;
        }
    }
}
