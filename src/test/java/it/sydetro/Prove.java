package it.sydetro;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.neoforged.api.distmarker.Dist;

import org.jetbrains.annotations.Nullable;

import ospite.Ospite;

/**
 * Il necessario delle prove: ogni classe di prove gira in una JVM sua, prepara la cartella di lavoro e avvia l'ospite
 * una volta, dal lato client (server integrato piu' un client).
 */
public final class Prove {

    private Prove() {
    }

    /** Svuota mods/, config/ e logs/, dichiara quelle mod e avvia l'ospite. */
    public static void avvia(String... mod) throws Exception {
        prepara(mod);
        Ospite.avvia(Dist.CLIENT);
    }

    /** Svuota mods/, config/ e logs/ e dichiara quelle mod, per scriverci prima di avviare. */
    public static void prepara(String... mod) throws IOException {
        for (String cartella : List.of("mods", "config", "logs")) {
            if (!Files.exists(Path.of(cartella))) continue;
            try (Stream<Path> dentro = Files.walk(Path.of(cartella))) {
                for (Path uno : dentro.sorted(Comparator.reverseOrder()).toList()) Files.delete(uno);
            }
        }
        for (String id : mod) dichiara(id);
    }

    /** Una cartella in mods/ che dichiara la mod: da qui in poi, per chi la cerca di nuovo, e' installata. */
    public static void dichiara(String id) {
        scrivi("mods/" + id + "/META-INF/neoforge.mods.toml", "[[mods]]\nmodId = \"" + id + "\"\n");
    }

    public static void scrivi(String percorso, String testo) {
        try {
            Files.createDirectories(Path.of(percorso).getParent());
            Files.writeString(Path.of(percorso), testo);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Il file, o vuoto se non c'e'. */
    public static String leggi(String percorso) {
        try {
            return Files.exists(Path.of(percorso)) ? Files.readString(Path.of(percorso)) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static MinecraftServer server() {
        return Ospite.server();
    }

    public static Minecraft client() {
        return Ospite.client();
    }

    /** Un giocatore senza client in questa JVM, collegato con quel livello di operatore. */
    public static ServerPlayer entra(String nome, int livello) {
        return server().connect(new GameProfile(UUIDUtil.createOfflinePlayerUUID(nome), nome), livello, new Connection(5));
    }

    /** Il comando dato da quel giocatore (null: la console), sul thread del server; le risposte, gli errori con [RED]. */
    public static List<String> comando(@Nullable ServerPlayer chi, String testo) {
        return server().submit(() -> {
            List<String> risposte = new ArrayList<>();
            CommandSourceStack fonte = new CommandSourceStack(server(), chi, chi == null ? "Server" : chi.getName().getString(),
                    chi == null ? 4 : chi.getPermissionLevel(), risposta -> risposte.add(risposta.toString()));
            server().getCommands().performPrefixedCommand(fonte, testo);
            return risposte;
        });
    }

    /** Il giocatore del client, sul server. */
    public static ServerPlayer locale() {
        return server().getPlayerList().getPlayerByName("Sviluppatore");
    }

    /** Un clic in mezzo alla casella di quel numero della schermata aperta. */
    public static void clic(int casella, boolean ctrl, boolean maiuscolo) {
        var schermata = (AbstractContainerScreen<?>) client().screen;
        Slot dove = schermata.getMenu().getSlot(casella);
        client().mouseClick(schermata.getGuiLeft() + dove.x + 8, schermata.getGuiTop() + dove.y + 8, 0, ctrl, maiuscolo);
    }

    /** Preme un tasto, poi il client fa un tick e prende quel che il server gli manda. */
    public static void tasto(int codice) {
        client().keyPress(codice, false);
        client().tick();
        client().waitForServer();
    }

    /** Aspetta (fino a 20 s) che la condizione diventi vera. */
    public static boolean aspetta(BooleanSupplier condizione) throws InterruptedException {
        for (long fine = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < fine; Thread.sleep(50)) {
            if (condizione.getAsBoolean()) return true;
        }
        return condizione.getAsBoolean();
    }
}
