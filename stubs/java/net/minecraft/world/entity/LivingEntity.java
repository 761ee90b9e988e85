// Stand-in for Minecraft's LivingEntity: only its place in the class tree matters here.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {

    protected LivingEntity(EntityType<?> type, Level level, UUID uuid) {
        super(type, level, uuid);
    }

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
