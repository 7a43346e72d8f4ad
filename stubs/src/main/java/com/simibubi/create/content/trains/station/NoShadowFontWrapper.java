// Stand-in for Create's NoShadowFontWrapper: a font that measures like the one it wraps (and draws no shadow).
package com.simibubi.create.content.trains.station;

import net.minecraft.client.gui.Font;

public class NoShadowFontWrapper extends Font {
    private final Font wrapped;

    public NoShadowFontWrapper(Font wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public int width(String text) {
        return wrapped.width(text);
    }
}
