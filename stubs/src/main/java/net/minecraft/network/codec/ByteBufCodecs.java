// Stand-in for Minecraft's ByteBufCodecs: stream codecs for the basic types, lists and registry entries.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((buf, v) -> buf.writeByte(v), ByteBuf::readByte);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    private ByteBufCodecs() {
    }

    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, value) -> {
            // Over-long strings throw IllegalArgumentException in this stub, on write and read
            // alike; Minecraft throws Netty's EncoderException when writing and DecoderException
            // when reading.
            if (value.length() > maxLength)
                throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            FriendlyByteBuf.writeVarInt(buf, bytes.length);
            buf.writeBytes(bytes);
        }, buf -> {
            int length = FriendlyByteBuf.readVarInt(buf);
            if (length > maxLength * 3)
                throw new IllegalArgumentException("String too big (" + length + " bytes, max " + maxLength * 3 + ")");
            String value = buf.readCharSequence(length, StandardCharsets.UTF_8).toString();
            if (value.length() > maxLength)
                throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
            return value;
        });
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> StreamCodec.of((buf, values) -> {
            FriendlyByteBuf.writeVarInt(buf, values.size());
            for (V value : values)
                element.encode(buf, value);
        }, buf -> {
            int size = FriendlyByteBuf.readVarInt(buf);
            List<V> values = new ArrayList<>(size);
            for (int i = 0; i < size; i++)
                values.add(element.decode(buf));
            return values;
        });
    }

    /** A registry entry by its network id in the buffer's registries. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        return StreamCodec.of((buf, value) -> {
            int id = buf.registryAccess().<T>registryOrThrow(key).getId(value);
            if (id < 0)
                throw new IllegalArgumentException("Unregistered value in " + key.location() + ": " + value);
            FriendlyByteBuf.writeVarInt(buf, id);
        }, buf -> {
            int id = FriendlyByteBuf.readVarInt(buf);
            T value = buf.registryAccess().<T>registryOrThrow(key).byId(id);
            if (value == null)
                throw new IllegalArgumentException("Unknown network id " + id + " in " + key.location());
            return value;
        });
    }

    public static <T> StreamCodec<RegistryFriendlyByteBuf, Holder<T>> holderRegistry(ResourceKey<? extends Registry<T>> key) {
        StreamCodec<RegistryFriendlyByteBuf, T> values = registry(key);
        return StreamCodec.of((buf, holder) -> values.encode(buf, holder.value()),
                buf -> buf.registryAccess().<T>registryOrThrow(key).wrapAsHolder(values.decode(buf)));
    }
}
