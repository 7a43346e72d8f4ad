// Stand-in for NeoForge's NeoForgeRegistries: the registries NeoForge adds, here only attachment types.
package net.neoforged.neoforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.attachment.AttachmentType;

public final class NeoForgeRegistries {
    public static final Registry<AttachmentType<?>> ATTACHMENT_TYPES = Keys.ATTACHMENT_TYPES_REGISTRY;

    private NeoForgeRegistries() {
    }

    public static final class Keys {
        public static final ResourceKey<Registry<AttachmentType<?>>> ATTACHMENT_TYPES =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "attachment_types"));
        // Made with the key, so that naming the key is enough for the registry to exist.
        private static final Registry<AttachmentType<?>> ATTACHMENT_TYPES_REGISTRY =
                BuiltInRegistries.addRegistry(ATTACHMENT_TYPES, new MappedRegistry<>(ATTACHMENT_TYPES));

        private Keys() {
        }
    }
}
