// Stand-in for Minecraft's BakedModel: a model, which may leave drawing to its own renderer.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.world.item.ItemDisplayContext;

public interface BakedModel {

    ItemOverrides getOverrides();

    boolean isCustomRenderer();

    /** The model used in that display context (NeoForge's extension). */
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean applyLeftHandTransform) {
        return this;
    }
}
