/*
 * Draws the observer's filter card inside its value boxes. It takes the card from the filter
 * behaviour, then reuses the behaviour's sided slot transform. It points that transform at each
 * face in turn and draws only where it reports that the slot renders.
 */
package com.obdavo.createmobfarming.client;

import com.obdavo.createmobfarming.content.entityobserver.EntityObserverBlockEntity;
import com.obdavo.createmobfarming.content.entityobserver.EntityObserverFilterBehaviour;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxRenderer;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Draws the Observer's filter item in its value box on every face
 * where the filter slot renders.
 */
public class EntityObserverRenderer extends SafeBlockEntityRenderer<EntityObserverBlockEntity> {

    public EntityObserverRenderer(BlockEntityRendererProvider.Context ignored) {}

    @Override
    protected void renderSafe(EntityObserverBlockEntity be, float partialTick, PoseStack ms,
                              MultiBufferSource buffer, int light, int overlay) {
        // Nothing is drawn when the behaviour is absent or holds an empty card.
        EntityObserverFilterBehaviour behaviour = be.getBehaviour(EntityObserverFilterBehaviour.TYPE);
        if (behaviour == null)
            return;
        ItemStack card = behaviour.getFilter();
        if (card.isEmpty())
            return;

        Level level = be.getLevel();
        BlockPos pos = be.getBlockPos();
        BlockState state = be.getBlockState();

        // Draw the card on every face the slot renders on.
        if (!(behaviour.getSlotPositioning() instanceof ValueBoxTransform.Sided sided))
            return;

        // fromSide changes the one shared transform, so it must be set for a face before that
        // face's shouldRender and transform calls.
        for (Direction face : Direction.values()) {
            sided.fromSide(face);
            if (!sided.shouldRender(level, pos, state))
                continue;
            // The push and pop keep each face's transform from leaking into the next face or into
            // later rendering.
            ms.pushPose();
            sided.transform(level, pos, state, ms);
            ValueBoxRenderer.renderItemIntoValueBox(card, ms, buffer,
                LevelRenderer.getLightColor(level, pos.relative(face)), overlay);
            ms.popPose();
        }
    }
}
