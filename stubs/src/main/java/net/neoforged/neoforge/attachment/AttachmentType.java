// Stand-in for NeoForge's AttachmentType: a kind of data attached to an entity, with its default, NBT form and sync codec.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.common.util.INBTSerializable;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    @Nullable
    private final StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.syncCodec = builder.syncCodec;
    }

    public static <S extends INBTSerializable<?>> Builder<S> serializable(Supplier<S> defaultValue) {
        return new Builder<>(defaultValue);
    }

    /** Host: a fresh default value, as getData gives for an entity without one. */
    public T createDefault() {
        return defaultValue.get();
    }

    /** Host: the value's saved form (values of this stand-in are always INBTSerializable). */
    public Tag write(T value, HolderLookup.Provider registries) {
        return ((INBTSerializable<?>) value).serializeNBT(registries);
    }

    /** Host: a value loaded from its saved form. */
    @SuppressWarnings("unchecked")
    public T read(Tag tag, HolderLookup.Provider registries) {
        T value = defaultValue.get();
        ((INBTSerializable<Tag>) value).deserializeNBT(registries, tag);
        return value;
    }

    /** Host: the codec syncData sends the value to clients with, or null when the type is not synced. */
    @Nullable
    public StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec() {
        return syncCodec;
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        @Nullable
        private StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> sync(StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            this.syncCodec = codec;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
