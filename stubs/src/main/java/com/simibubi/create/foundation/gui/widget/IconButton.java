// Stand-in for Create's IconButton: an 18x18 button with an icon and a tooltip; a click runs its callback.
package com.simibubi.create.foundation.gui.widget;

import com.simibubi.create.foundation.gui.AllIcons;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * This stub draws nothing, as it has no renderWidget; Create's IconButton draws its button
 * background and its icon.
 */
public class IconButton extends AbstractWidget {
    protected AllIcons icon;
    protected final List<Component> toolTip = new ArrayList<>();
    @Nullable
    private Runnable callback;

    public IconButton(int x, int y, AllIcons icon) {
        super(x, y, 18, 18, Component.empty());
        this.icon = icon;
    }

    public IconButton withCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    public void setToolTip(Component text) {
        toolTip.clear();
        toolTip.add(text);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        if (callback != null)
            callback.run();
    }
}
