// Stand-in for Minecraft's RegistryAccess: the one set of registries of the game, the built-in ones and the data
// registries (enchantments, damage types), which are made empty on first use and filled in code by their owners.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public final class RegistryAccess implements HolderLookup.Provider {
    private static final RegistryAccess INSTANCE = new RegistryAccess();

    private final Map<ResourceKey<?>, Registry<?>> dataRegistries = new LinkedHashMap<>();

    private RegistryAccess() {
    }

    /** Host accessor: the game's registries (levels' registryAccess() return this). */
    public static RegistryAccess get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> builtIn = (Registry<T>) BuiltInRegistries.registry(key);
        if (builtIn != null)
            return builtIn;
        return (Registry<T>) dataRegistries.computeIfAbsent(key, k -> new MappedRegistry<>((ResourceKey<Registry<T>>) k));
    }

    public <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key) {
        return Optional.of(registryOrThrow(key));
    }

    @Override
    public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
        return Optional.of(this.<T>registryOrThrow(registryKey).asLookup());
    }
}
