// Stand-in for Minecraft's EnumProperty: a block state property over some constants of an enum.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;
import net.minecraft.util.StringRepresentable;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    protected EnumProperty(String name, Class<T> valueClass, List<T> values) {
        super(name, valueClass, values);
    }

    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> valueClass, T... values) {
        return new EnumProperty<>(name, valueClass,
                List.of(values.length == 0 ? valueClass.getEnumConstants() : values));
    }

    /**
     * Non-StringRepresentable enums get their lowercase constant name; Minecraft's EnumProperty
     * accepts only StringRepresentable enums.
     */
    @Override
    public String getName(T value) {
        return value instanceof StringRepresentable named ? named.getSerializedName()
                : value.name().toLowerCase(Locale.ROOT);
    }
}
