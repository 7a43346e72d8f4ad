// Stand-in for Minecraft's StringRepresentable: a value with a serialized name, and the codec of an enum by those names.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    /** Encodes an enum constant as its serialized name; an unknown name decodes to null. */
    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        E[] constants = values.get();
        return Codec.STRING.xmap(name -> {
            for (E constant : constants) {
                if (constant.getSerializedName().equals(name)) {
                    return constant;
                }
            }
            return null;
        }, StringRepresentable::getSerializedName);
    }
}
