// Stand-in for Minecraft's ItemModelShaper: the inventory model of a stack's item.
package net.minecraft.client.renderer;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public class ItemModelShaper {

    private final ModelManager modelManager;

    public ItemModelShaper(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    /**
     * Asks the ModelManager on every call, where Minecraft's ItemModelShaper reads a cache rebuilt
     * on model reload.
     */
    public BakedModel getItemModel(ItemStack stack) {
        return modelManager.getModel(ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(stack.getItem())));
    }
}
