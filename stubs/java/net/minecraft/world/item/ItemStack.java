// Stand-in for Minecraft's ItemStack: a mutable count of one item, with its data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {

    public static final ItemStack EMPTY = new ItemStack(null, 0);

    /** Count, the item id, then each component that is sent, by its id; an empty stack is a count of 0 alone. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of((buffer, stack) -> {
        // Unlike Minecraft's codec, which sends numeric registry ids and a component patch against
        // the item's defaults, this stub writes the item and each component type by name as text.
        buffer.writeVarInt(stack.isEmpty() ? 0 : stack.count);
        if (stack.isEmpty()) return;
        buffer.writeUtf(BuiltInRegistries.ITEM.getKey(stack.item).toString());
        List<DataComponentType<?>> sent = stack.components.keySet().stream().filter(type -> type.streamCodec() != null).toList();
        buffer.writeVarInt(sent.size());
        for (DataComponentType<?> type : sent) {
            buffer.writeUtf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString());
            stack.encode(buffer, type);
        }
    }, buffer -> {
        int count = buffer.readVarInt();
        if (count <= 0) return EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buffer.readUtf())), count);
        for (int left = buffer.readVarInt(); left > 0; left--) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(buffer.readUtf()));
            stack.components.put(type, type.streamCodec().decode(buffer));
        }
        return stack;
    });

    private <T> void encode(RegistryFriendlyByteBuf buffer, DataComponentType<T> type) {
        type.streamCodec().encode(buffer, get(type));
    }

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    /**
     * This reads only the item's default size and ignores a max stack size component set on this
     * stack, which Minecraft's ItemStack reads instead.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public boolean is(Item item) {
        return getItem() == item;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.tags.getOrDefault(tag, Set.of()).contains(getItem());
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        // This finds only components set on this stack, so an item's default components give null
        // here, while Minecraft's stack returns them.
        return (T) components.get(type);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public boolean hasFoil() {
        // Without a glint override this always gives false, while Minecraft falls back to the
        // item, so enchanted stacks glow there but not here.
        return Boolean.TRUE.equals(get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE));
    }

    public Component getHoverName() {
        // This gives the registry path as a literal, while Minecraft uses a custom name component
        // or the item's translated name.
        return Component.literal(BuiltInRegistries.ITEM.getKey(getItem()).getPath());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
