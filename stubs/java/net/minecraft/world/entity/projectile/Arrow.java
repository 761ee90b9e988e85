// Stand-in for Minecraft's Arrow: a plain projectile.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Arrow extends Projectile {

    public Arrow(Level level, Entity owner) {
        super(EntityType.ARROW, level);
        // Stays at the default position; Minecraft starts it at its shooter.
        setOwner(owner);
    }
}
