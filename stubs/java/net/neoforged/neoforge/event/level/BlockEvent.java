// Stand-in for NeoForge's block events: a player breaking or an entity placing a block; cancelling stops it.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

import org.jetbrains.annotations.Nullable;

/**
 * No block position or state is carried by these events, while NeoForge's give both.
 */
public abstract class BlockEvent extends Event {

    private final LevelAccessor level;

    protected BlockEvent(LevelAccessor level) {
        this.level = level;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public static class BreakEvent extends BlockEvent implements ICancellableEvent {

        private final Player player;

        public BreakEvent(LevelAccessor level, Player player) {
            super(level);
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }

    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {

        private final Entity entity;

        public EntityPlaceEvent(LevelAccessor level, @Nullable Entity entity) {
            super(level);
            this.entity = entity;
        }

        @Nullable
        public Entity getEntity() {
            return entity;
        }
    }
}
