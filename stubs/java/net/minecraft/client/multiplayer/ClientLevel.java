// Stand-in for Minecraft's ClientLevel: the level as the client sees it, with the players in it.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {

    private final List<Player> players = new CopyOnWriteArrayList<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    @Override
    public boolean isClientSide() {
        return true;
    }

    public List<Player> players() {
        return players;
    }
}
