package com.obdavo.createmobfarming.client;

import com.obdavo.createmobfarming.content.mobgate.MobGateBlockEntity;
import com.obdavo.createmobfarming.content.mobgate.MobGateFilterBehaviour;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxRenderer;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the filter item of a {@link MobGateBlockEntity} into its filter slot on
 * every side where the {@link ValueBoxTransform.Sided} positioning lets the slot
 * render. Nothing is drawn when the behaviour does not show its filter or the
 * filter is empty.
 */
public class MobGateRenderer extends SafeBlockEntityRenderer<MobGateBlockEntity> {

    public MobGateRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    protected void renderSafe(MobGateBlockEntity blockEntity, float partialTicks, PoseStack poseStack,
        MultiBufferSource bufferSource, int light, int overlay) {

        MobGateFilterBehaviour behaviour = blockEntity.getBehaviour(MobGateFilterBehaviour.TYPE);
        // A block entity without this behaviour draws nothing.
        if (behaviour == null)
            return;

        // The behaviour itself decides whether its filter is shown.
        if (!behaviour.drawsFilter())
            return;

        ItemStack filter = behaviour.getFilter();
        if (filter.isEmpty())
            return;

        Level world = blockEntity.getLevel();
        BlockPos pos = blockEntity.getBlockPos();
        BlockState state = blockEntity.getBlockState();
        ValueBoxTransform slot = behaviour.getSlotPositioning();

        // Only sided slot positioning is drawn.
        if (!(slot instanceof ValueBoxTransform.Sided sided))
            return;

        // fromSide changes the same object as slot, so shouldRender and transform below use the
        // side just chosen. The loop leaves the positioning on EAST, the last direction.
        for (Direction side : Direction.values()) {
            sided.fromSide(side);
            if (!slot.shouldRender(world, pos, state))
                continue;

            // Each side's transform is pushed and popped so it does not carry into the next side.
            poseStack.pushPose();
            slot.transform(world, pos, state, poseStack);
            ValueBoxRenderer.renderItemIntoValueBox(filter, poseStack, bufferSource, light, overlay);
            poseStack.popPose();
        }
    }
}
