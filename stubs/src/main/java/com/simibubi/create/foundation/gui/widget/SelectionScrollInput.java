// Stand-in for Create's SelectionScrollInput: a scroll input that steps through a list of named options.
package com.simibubi.create.foundation.gui.widget;

import java.util.List;

import net.minecraft.network.chat.Component;

public class SelectionScrollInput extends ScrollInput {
    protected List<? extends Component> options = List.of();

    public SelectionScrollInput(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public ScrollInput forOptions(List<? extends Component> options) {
        this.options = options;
        withRange(0, options.size());
        return setState(state);
    }

    @Override
    protected void writeToLabel() {
        if (displayLabel != null && state >= 0 && state < options.size())
            displayLabel.text = options.get(state);
    }
}
