// Stand-in for Minecraft's Wolf: an animal that can be tamed by a player.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Wolf extends LivingEntity implements OwnableEntity {

    @Nullable
    private volatile UUID owner;

    public Wolf(Level level) {
        super(EntityType.WOLF, level);
    }

    public void tame(Player player) {
        // Only the owner is stored; Minecraft's tame also marks the wolf as tamed.
        owner = player.getUUID();
    }

    @Nullable
    @Override
    public UUID getOwnerUUID() {
        return owner;
    }
}
