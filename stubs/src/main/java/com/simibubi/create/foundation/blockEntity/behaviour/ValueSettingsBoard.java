// Stand-in for Create's ValueSettingsBoard: the rows of values a slot offers (none of the project's slots has one).
package com.simibubi.create.foundation.blockEntity.behaviour;

import java.util.List;

import net.minecraft.network.chat.Component;

public record ValueSettingsBoard(Component title, int maxValue, List<Component> rows) {
}
