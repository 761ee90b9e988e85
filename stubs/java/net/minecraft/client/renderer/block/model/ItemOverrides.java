// Stand-in for Minecraft's ItemOverrides: the per-stack model overrides (none are defined here).
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public class ItemOverrides {

    public static final ItemOverrides EMPTY = new ItemOverrides();

    /** The model for that stack: with no overrides, the model itself. */
    @Nullable
    public BakedModel resolve(BakedModel model, ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
        return model;
    }
}
