// Stand-in for NeoForge's DeferredHolder: a registry entry, filled when its registry is registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Supplier<T> {

    private final ResourceKey<R> key;
    private T value;

    DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    void bind(Registry<R> registry) {
        // The value is filled only here, once; NeoForge's holder instead looks its entry up lazily
        // when get is called.
        value = (T) registry.get(key.location());
    }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Registry entry not present yet: " + key.location());
        return value;
    }

    public ResourceKey<R> getKey() {
        return key;
    }
}
