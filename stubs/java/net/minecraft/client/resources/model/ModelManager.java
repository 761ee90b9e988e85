// Stand-in for Minecraft's ModelManager: a model for each registered item, unless marked as having none.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;

public class ModelManager {

    /** Items whose model file is missing: their lookups give the missing model. */
    public final Set<ResourceLocation> withoutModel = ConcurrentHashMap.newKeySet();
    /** Items drawn in hand by their own renderer, as the trident and the spyglass. */
    private static final Set<ResourceLocation> OWN_RENDERER_IN_HAND =
            Set.of(ResourceLocation.withDefaultNamespace("trident"), ResourceLocation.withDefaultNamespace("spyglass"));

    private final Map<ModelResourceLocation, BakedModel> models = new ConcurrentHashMap<>();
    private final BakedModel missing = new ItemModel(ResourceLocation.withDefaultNamespace("builtin/missing"), false, false);

    public BakedModel getModel(ModelResourceLocation id) {
        if (!id.variant().equals("inventory") || !BuiltInRegistries.ITEM.containsKey(id.id()) || withoutModel.contains(id.id())) return missing;
        return models.computeIfAbsent(id, key -> new ItemModel(key.id(), OWN_RENDERER_IN_HAND.contains(key.id()), false));
    }

    public BakedModel getMissingModel() {
        return missing;
    }

    private record ItemModel(ResourceLocation id, boolean ownRendererInHand, boolean isCustomRenderer) implements BakedModel {

        @Override
        public ItemOverrides getOverrides() {
            return ItemOverrides.EMPTY;
        }

        @Override
        public BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean applyLeftHandTransform) {
            return ownRendererInHand && context.name().endsWith("_HAND") ? new ItemModel(id, true, true) : this;
        }

        @Override
        public String toString() {
            return id.toString();
        }
    }
}
