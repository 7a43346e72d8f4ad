// Stand-in for Minecraft's MappedRegistry: the plain registry.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> extends Registry<T> {
    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        super(key);
    }
}
