// Stand-in for Create's ValueSettingsInputHandler: keeps the hover tip shown for the slot under the crosshair.
package com.simibubi.create.foundation.blockEntity.behaviour;

import java.util.List;

import net.minecraft.network.chat.MutableComponent;

public class ValueSettingsInputHandler {
    private List<MutableComponent> hoverTip = List.of();

    public void showHoverTip(List<MutableComponent> tip) {
        hoverTip = List.copyOf(tip);
    }

    /** The last tip shown. */
    public List<MutableComponent> getHoverTip() {
        return hoverTip;
    }
}
