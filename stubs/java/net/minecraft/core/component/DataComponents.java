// Stand-in for Minecraft's DataComponents: the vanilla component the mod sets.
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;

public class DataComponents {
    /**
     * Unlike Minecraft's, this type is built without a persistent codec.
     */
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            ResourceLocation.withDefaultNamespace("enchantment_glint_override"), DataComponentType.<Boolean>builder().networkSynchronized(ByteBufCodecs.BOOL).build());
}
