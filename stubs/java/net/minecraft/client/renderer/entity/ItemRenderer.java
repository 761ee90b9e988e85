// Stand-in for Minecraft's ItemRenderer: picks the model of a held stack and records what it would draw.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ItemModelShaper;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ItemRenderer {

    /** What was drawn: "<holder> <context>: <model>", "(own renderer)" and "glint" where they apply. */
    public final List<String> drawn = new CopyOnWriteArrayList<>();
    private final ItemModelShaper itemModelShaper;

    public ItemRenderer(ItemModelShaper itemModelShaper) {
        this.itemModelShaper = itemModelShaper;
    }

    public void renderStatic(@Nullable LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                             PoseStack poseStack, @Nullable Level level, int seed) {
        if (stack.isEmpty()) return;
        BakedModel model = getModel(stack, level, entity, seed);
        String holder = entity == null ? "-" : entity.getName().getString();
        drawn.add(holder + " " + context + ": " + render(stack, context, leftHand, poseStack, model));
    }

    public BakedModel getModel(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        BakedModel model = itemModelShaper.getItemModel(stack);
        // A null from resolve is passed on here, while Minecraft swaps in the missing model.
        return model.getOverrides().resolve(model, stack, level instanceof ClientLevel client ? client : null, entity, seed);
    }

    private String render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack, BakedModel model) {
        BakedModel used = model.applyTransform(context, poseStack, leftHand);
        return (used.isCustomRenderer() ? stack.getItem() + " (own renderer)" : used.toString()) + (stack.hasFoil() ? " glint" : "");
    }
}
