// Stand-in for Create's ValueSettingsBehaviour: a behaviour with a value-box slot the player can click.
package com.simibubi.create.foundation.blockEntity.behaviour;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface ValueSettingsBehaviour {
    record ValueSettings(int row, int value) {
    }

    boolean isActive();

    boolean testHit(Vec3 hit);

    ValueBoxTransform getSlotPositioning();

    ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult);

    void setValueSettings(Player player, ValueSettings valueSetting, boolean ctrlDown);

    ValueSettings getValueSettings();

    default boolean acceptsValueSettings() {
        return true;
    }

    default boolean bypassesInput(ItemStack mainhandItem) {
        return false;
    }

    default void onShortInteract(Player player, InteractionHand hand, Direction side, BlockHitResult hitResult) {
    }
}
