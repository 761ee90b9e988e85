// Stand-in host: FML's part (mods, buses, subscribers, the mod's constructor, registration and setup events), then the server and, on the client side, the client; the console.
package ospite;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Ospite {

    private static final Logger LOG = LoggerFactory.getLogger("Ospite");

    private static IEventBus busDellaMod;
    private static MinecraftServer server;
    private static Minecraft client;

    private Ospite() {
    }

    /** Loads the mods for that side and starts the server; on the client side, also the client, joined as "Sviluppatore". */
    public static synchronized void avvia(Dist lato) throws IOException, ReflectiveOperationException {
        if (server != null) return;
        LOG.info("Oggetti di serie: {}", Items.AIR);
        ModList mods = ModList.get();
        busDellaMod = BusBuilder.builder().build();
        List<Class<?>> classiDellaMod = new ArrayList<>();
        for (Class<?> classe : classiAnnotate(mods)) {
            EventBusSubscriber iscritto = classe.getAnnotation(EventBusSubscriber.class);
            if (iscritto != null && mods.isLoaded(iscritto.modid()) && Arrays.asList(iscritto.value()).contains(lato)) {
                (iscritto.bus() == EventBusSubscriber.Bus.MOD ? busDellaMod : NeoForge.EVENT_BUS).register(classe);
            }
            if (classe.isAnnotationPresent(Mod.class) && mods.isLoaded(classe.getAnnotation(Mod.class).value())) classiDellaMod.add(classe);
        }
        // Only a constructor taking exactly one IEventBus is used; FML also accepts constructors
        // that take a ModContainer or a Dist as well.
        for (Class<?> classe : classiDellaMod) classe.getConstructor(IEventBus.class).newInstance(busDellaMod);
        // RegisterEvent goes out only for these three registries, while NeoForge posts one per
        // registry, so a mod's entries in any other registry are never created.
        for (var registro : List.of(BuiltInRegistries.DATA_COMPONENT_TYPE, BuiltInRegistries.MENU, NeoForgeRegistries.ATTACHMENT_TYPES)) {
            busDellaMod.post(new RegisterEvent(registro));
        }
        leggiEtichette(mods);
        busDellaMod.post(new RegisterPayloadHandlersEvent());
        posta(new FMLCommonSetupEvent());
        server = new MinecraftServer();
        if (lato == Dist.CLIENT) {
            client = new Minecraft(server);
            posta(new FMLClientSetupEvent());
            busDellaMod.post(new RegisterKeyMappingsEvent(client.keyMappings));
            busDellaMod.post(new RegisterMenuScreensEvent());
        }
        server.start();
        if (client != null) client.joinWorld("Sviluppatore", 4);
    }

    /** Posts a setup event on the mod bus, then runs the work the mods queued with enqueueWork. */
    public static void posta(ParallelDispatchEvent evento) {
        // Listeners run one after another on this thread before the queued work; FML dispatches
        // these setup events to mods in parallel.
        busDellaMod.post(evento);
        evento.runEnqueuedWork();
    }

    public static MinecraftServer server() {
        return server;
    }

    public static Minecraft client() {
        return client;
    }

    /** The classes of the mod files that carry @Mod or @EventBusSubscriber, found in their bytes, loaded without starting them. */
    private static List<Class<?>> classiAnnotate(ModList mods) throws IOException, ClassNotFoundException {
        List<Class<?>> trovate = new ArrayList<>();
        for (var file : mods.getModFiles()) {
            Path radice = ((ModList.FileDiMod) file).radice();
            try (Stream<Path> tutti = Files.walk(radice)) {
                for (Path classe : (Iterable<Path>) tutti.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    String testo = new String(Files.readAllBytes(classe), StandardCharsets.ISO_8859_1);
                    if (testo.contains("Lnet/neoforged/fml/common/EventBusSubscriber;") || testo.contains("Lnet/neoforged/fml/common/Mod;")) {
                        String nome = radice.relativize(classe).toString().replace('/', '.');
                        trovate.add(Class.forName(nome.substring(0, nome.length() - ".class".length()), false, Ospite.class.getClassLoader()));
                    }
                }
            }
        }
        return trovate;
    }

    /** Item tags from data/<ns>/tags/item/**.json of every mod file: item ids, or "#ns:tag" to take another tag's items. */
    private static void leggiEtichette(ModList mods) throws IOException {
        Map<TagKey<Item>, List<String>> voci = new HashMap<>();
        for (var file : mods.getModFiles()) {
            Path dati = file.getFile().findResource("data");
            if (!Files.isDirectory(dati)) continue;
            try (Stream<Path> tutti = Files.walk(dati)) {
                for (Path json : (Iterable<Path>) tutti.filter(p -> p.toString().endsWith(".json"))::iterator) {
                    Path dentro = dati.relativize(json);
                    if (dentro.getNameCount() < 4 || !dentro.getName(1).toString().equals("tags") || !dentro.getName(2).toString().equals("item")) continue;
                    String percorso = dentro.subpath(3, dentro.getNameCount()).toString().replace('\\', '/');
                    TagKey<Item> chiave = TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(dentro.getName(0).toString(),
                            percorso.substring(0, percorso.length() - ".json".length())));
                    try (BufferedReader lettore = Files.newBufferedReader(json)) {
                        // Each value must be a plain string: a vanilla object entry with id and
                        // required fails here, and a file's replace flag is ignored.
                        for (JsonElement valore : JsonParser.parseReader(lettore).getAsJsonObject().getAsJsonArray("values")) {
                            voci.computeIfAbsent(chiave, k -> new ArrayList<>()).add(valore.getAsString());
                        }
                    }
                }
            }
        }
        for (boolean cambiato = true; cambiato; ) {
            cambiato = false;
            for (var voce : voci.entrySet()) {
                Set<Item> dentro = BuiltInRegistries.ITEM.tags.computeIfAbsent(voce.getKey(), k -> new HashSet<>());
                for (String valore : voce.getValue()) {
                    // Unknown item ids and unknown tags add nothing here, where vanilla refuses to
                    // load a tag with a missing required entry.
                    Set<Item> aggiunti = valore.startsWith("#")
                            ? BuiltInRegistries.ITEM.tags.getOrDefault(TagKey.create(Registries.ITEM, ResourceLocation.parse(valore.substring(1))), Set.of())
                            : BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(valore)) ? Set.of(BuiltInRegistries.ITEM.get(ResourceLocation.parse(valore))) : Set.of();
                    cambiato |= dentro.addAll(aggiunti);
                }
            }
        }
    }

    // ================================================================ the console

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        avvia(args.length > 0 && args[0].equals("client") ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String riga; (riga = console.readLine()) != null && !riga.trim().equals("stop"); ) {
            try {
                esegui(riga.trim());
            } catch (RuntimeException e) {
                LOG.error("{}", e.toString());
            }
        }
        server.halt();
        System.exit(0);
    }

    /**
     * A console line. Host verbs: "entra NOME [LIVELLO] [RITARDO_MS]" connects a player with no client here, "esce NOME" drops him,
     * "NOME: /comando" runs a command as him, "evoca freccia|lupo PADRONE" and "evoca lenta MS" add an entity to the overworld,
     * "rompe|posa NOME DIMENSIONE" makes him break or place a block there, "dai NOME OGGETTO [QUANTI]" gives him items as /give does.
     * On the client side: "tasto CODICE [ctrl]", "clic X Y [ctrl] [maiusc] [destro]", "fotogramma X Y". Anything else is a console command.
     */
    private static void esegui(String riga) {
        String[] parole = riga.split(" +");
        ServerPlayer giocatore = server.getPlayerList().getPlayerByName(parole[parole[0].equals("evoca") ? parole.length - 1 : Math.min(1, parole.length - 1)]);
        switch (parole[0]) {
            case "entra" -> server.connect(new GameProfile(UUIDUtil.createOfflinePlayerUUID(parole[1]), parole[1]),
                    parole.length > 2 ? Integer.parseInt(parole[2]) : 0, new Connection(parole.length > 3 ? Long.parseLong(parole[3]) : 20));
            case "esce" -> giocatore.connection.getConnection().disconnect(Component.literal("Disconnected"));
            case "evoca" -> server.execute(() -> server.overworld().addFreshEntity(switch (parole[1]) {
                case "freccia" -> new Arrow(server.overworld(), giocatore);
                case "lupo" -> {
                    Wolf lupo = new Wolf(server.overworld());
                    lupo.tame(giocatore);
                    yield lupo;
                }
                default -> new Lenta(server.overworld(), Long.parseLong(parole[2]));
            }));
            case "rompe", "posa" -> {
                ServerLevel dove = server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(parole[2])));
                server.execute(() -> {
                    giocatore.changeDimension(dove);
                    boolean fatto = parole[0].equals("rompe") ? giocatore.breakBlock(new BlockPos(0, 64, 0)) : giocatore.placeBlock(new BlockPos(0, 64, 0), Items.STONE);
                    LOG.info("{} {} in {}: {}", parole[1], parole[0], parole[2], fatto ? "fatto" : "vietato");
                });
            }
            case "dai" -> server.execute(() -> {
                ResourceLocation oggetto = ResourceLocation.parse(parole[2]);
                if (!BuiltInRegistries.ITEM.containsKey(oggetto)) {
                    LOG.error("Unknown item '{}'", oggetto);
                    return;
                }
                giocatore.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.get(oggetto), parole.length > 3 ? Integer.parseInt(parole[3]) : 1));
                giocatore.sendContainerContent();
            });
            case "tasto" -> client.keyPress(Integer.parseInt(parole[1]), parole.length > 2);
            case "clic" -> client.mouseClick(Double.parseDouble(parole[1]), Double.parseDouble(parole[2]), List.of(parole).contains("destro") ? 1 : 0,
                    List.of(parole).contains("ctrl"), List.of(parole).contains("maiusc"));
            case "fotogramma" -> {
                var disegno = client.render(Integer.parseInt(parole[1]), Integer.parseInt(parole[2]));
                client.getItemRenderer().drawn.forEach(riga2 -> LOG.info("mano: {}", riga2));
                disegno.drawn.forEach(riga2 -> LOG.info("disegno: {}", riga2));
            }
            default -> {
                if (parole[0].endsWith(":")) {
                    server.getPlayerList().getPlayerByName(parole[0].substring(0, parole[0].length() - 1)).connection
                            .handleChatCommand(riga.substring(parole[0].length()).trim());
                } else {
                    server.execute(() -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), riga));
                }
            }
        }
        if (client != null) {
            // The client advances one tick per console line, then waits for the server; a vanilla
            // client ticks on its own twenty times a second.
            client.tick();
            client.waitForServer();
        }
    }

    /** An entity whose every tick takes that long: a slow tick to look at. */
    private static final class Lenta extends Entity {

        private final long millisecondi;

        Lenta(ServerLevel mondo, long millisecondi) {
            super(EntityType.PIG, mondo);
            this.millisecondi = millisecondi;
        }

        @Override
        public void tick() {
            try {
                Thread.sleep(millisecondi);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
