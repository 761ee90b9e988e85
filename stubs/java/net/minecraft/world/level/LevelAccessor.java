// Stand-in for Minecraft's LevelAccessor: what block events tell about their level.
package net.minecraft.world.level;

public interface LevelAccessor {
    boolean isClientSide();
}
