// Stand-in for Minecraft's ServerLevel: ticks its entities one by one; players in it track each other.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerLevel extends Level {

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    public LevelEntityGetter<Entity> getEntities() {
        return () -> entities;
    }

    public List<ServerPlayer> players() {
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    public void tick() {
        for (Entity entity : entities) {
            if (entity.isAlive()) tickNonPassenger(entity);
        }
    }

    public void tickNonPassenger(Entity entity) {
        entity.tick();
    }

    /** A player coming in starts tracking the players already here, and they him. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        // Tracking starts at once for every player in the level, whatever the distance, whereas in
        // Minecraft the chunk map starts it only for players in range.
        List<ServerPlayer> already = players();
        super.addFreshEntity(entity);
        if (entity instanceof ServerPlayer arrived) {
            for (ServerPlayer other : already) {
                NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(other, arrived));
                NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(arrived, other));
            }
        }
        return true;
    }
}
