// Stand-in for Minecraft's ChatFormatting: the text colours the mod styles its tooltips and overlays with.
package net.minecraft;

import javax.annotation.Nullable;

/**
 * Only six colours here; Minecraft's enum also holds the other colours and the style codes.
 */
public enum ChatFormatting {
    DARK_GRAY("dark_gray", '8', 0x555555),
    GRAY("gray", '7', 0xAAAAAA),
    GOLD("gold", '6', 0xFFAA00),
    GREEN("green", 'a', 0x55FF55),
    RED("red", 'c', 0xFF5555),
    WHITE("white", 'f', 0xFFFFFF);

    private final String name;
    private final char code;
    @Nullable
    private final Integer color;

    ChatFormatting(String name, char code, @Nullable Integer color) {
        this.name = name;
        this.code = code;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public Integer getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
