// Stand-in for Minecraft's DataComponentType: the key of a value carried by an item stack (nothing is saved or sent here).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface DataComponentType<T> {

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    class Builder<T> {

        public Builder<T> persistent(Codec<T> codec) {
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
            return this;
        }

        public DataComponentType<T> build() {
            return new DataComponentType<>() {
            };
        }
    }
}
