// Stand-in for Minecraft's PlayerList: who is online, joining, leaving and respawning.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class PlayerList {

    private static final Logger LOGGER = LogUtils.getLogger();

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        // Names must match exactly here; Minecraft compares them ignoring case.
        return players.stream().filter(p -> p.getGameProfile().getName().equals(name)).findFirst().orElse(null);
    }

    /** A player logs in on this connection: into the overworld, then PlayerLoggedInEvent. */
    public ServerPlayer placeNewPlayer(Connection connection, GameProfile profile, int permissionLevel) {
        // Always the overworld here; Minecraft uses the level saved for the player.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile, permissionLevel);
        player.connection = new ServerGamePacketListenerImpl(server, connection, player);
        connection.onDisconnect = reason -> server.execute(() -> {
            LOGGER.info("{} lost connection: {}", profile.getName(), reason.getString());
            remove(player.connection.player);
        });
        players.add(player);
        server.overworld().addFreshEntity(player);
        LOGGER.info("{} joined the game", profile.getName());
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void remove(ServerPlayer player) {
        // Nothing about the player is saved on leaving, unlike Minecraft.
        if (!players.contains(player)) return;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.doCloseContainer();
        players.remove(player);
        player.level().removeEntity(player);
        LOGGER.info("{} left the game", player.getName().getString());
    }

    /** After death: a new player object on the same connection, with the attachments kept on death. */
    public ServerPlayer respawn(ServerPlayer dead) {
        // Spawns in the overworld with only the attachments carried over; Minecraft uses the
        // respawn point and copies more of the player's state.
        ServerPlayer born = new ServerPlayer(server, server.overworld(), dead.getGameProfile(), dead.getPermissionLevel());
        born.connection = dead.connection;
        born.connection.player = born;
        dead.copyAttachmentsTo(born);
        dead.level().removeEntity(dead);
        players.set(players.indexOf(dead), born);
        server.overworld().addFreshEntity(born);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(born));
        return born;
    }
}
