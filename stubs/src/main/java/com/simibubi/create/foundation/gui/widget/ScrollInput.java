// Stand-in for Create's ScrollInput: a field whose value the mouse wheel steps through a range; each step calls
// back and writes the value to a label.
package com.simibubi.create.foundation.gui.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class ScrollInput extends AbstractWidget {
    protected int min;
    /** Exclusive. */
    protected int max = 1;
    protected int state;
    protected Component title = Component.empty();
    protected final List<Component> hints = new ArrayList<>();
    @Nullable
    protected Consumer<Integer> onScroll;
    @Nullable
    protected Label displayLabel;

    public ScrollInput(int x, int y, int width, int height) {
        super(x, y, width, height, Component.empty());
    }

    public ScrollInput withRange(int min, int max) {
        this.min = min;
        this.max = max;
        return this;
    }

    /** Shift is never held here, so the shift step is not used. */
    public ScrollInput withShiftStep(int step) {
        return this;
    }

    public ScrollInput titled(Component title) {
        this.title = title;
        return this;
    }

    /**
     * Hints are only stored in this stub; Create's ScrollInput puts them, with the title, into the
     * widget's tooltip.
     */
    public ScrollInput addHint(Component hint) {
        hints.add(hint);
        return this;
    }

    public ScrollInput calling(Consumer<Integer> onScroll) {
        this.onScroll = onScroll;
        return this;
    }

    public ScrollInput writingTo(Label label) {
        this.displayLabel = label;
        writeToLabel();
        return this;
    }

    public int getState() {
        return state;
    }

    public ScrollInput setState(int state) {
        this.state = Math.max(min, Math.min(max - 1, state));
        writeToLabel();
        return this;
    }

    public Component getTitle() {
        return title;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!active || !visible || scrollY == 0)
            return false;
        int previous = state;
        setState(state + (scrollY > 0 ? 1 : -1));
        if (state != previous)
            onChanged();
        return true;
    }

    public void onChanged() {
        writeToLabel();
        if (onScroll != null)
            onScroll.accept(state);
    }

    protected void writeToLabel() {
        if (displayLabel != null)
            displayLabel.text = Component.literal(String.valueOf(state));
    }
}
