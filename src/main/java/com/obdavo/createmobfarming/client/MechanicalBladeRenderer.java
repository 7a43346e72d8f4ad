package com.obdavo.createmobfarming.client;

import com.obdavo.createmobfarming.content.mechanicalblade.BladeActorState;
import com.obdavo.createmobfarming.content.mechanicalblade.MechanicalBladeBlock;
import com.obdavo.createmobfarming.content.mechanicalblade.MechanicalBladeBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.contraptions.render.ContraptionMatrices;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.math.VecHelper;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders the cutters of a {@link MechanicalBladeBlock}, both as a placed block
 * entity and as an actor on a contraption.
 *
 * <p>The cutters are turned to face {@link MechanicalBladeBlock#FACING}; on a
 * moving contraption the working model slides back and forth along its local X
 * axis, with a sine of render time scaled by the contraption's speed. Enchanted
 * blades render with the item glint and without diffuse shading.
 */
public final class MechanicalBladeRenderer extends SafeBlockEntityRenderer<MechanicalBladeBlockEntity> {

    /**
     * This is the largest slide, 0.09375 of a block, to either side of centre.
     */
    public static final float MAX_STROKE = 3f / 32f;
    /**
     * Radians of phase per block of travel. One full back-and-forth takes 2π/12 ≈ 0.52 blocks.
     */
    public static final float PHASE_PER_BLOCK = 12f;

    public MechanicalBladeRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    protected void renderSafe(MechanicalBladeBlockEntity be, float partialTicks, PoseStack ms, MultiBufferSource buffer,
        int light, int overlay) {
        boolean enchanted = !be.getEnchantments().isEmpty();
        var cutters = CachedBuffers.partial(CMFPartialModels.MECHANICAL_BLADE_CUTTERS, be.getBlockState());
        // A placed blade is drawn at rest, with no stroke.
        orient(cutters, be.getBlockState().getValue(MechanicalBladeBlock.FACING), 0f);
        shade(cutters, enchanted)
            .light(light)
            .renderInto(ms, cutterBuffer(buffer, enchanted));
    }

    public static void renderInContraption(MovementContext context, VirtualRenderWorld renderWorld, ContraptionMatrices matrices, MultiBufferSource buffer) {
        BlockState state = context.state;
        Direction facing = state.getValue(MechanicalBladeBlock.FACING);
        boolean active = isVisuallyActive(context, facing);
        boolean enchanted = BladeActorState.isEnchanted(context);

        var partial = active ? CMFPartialModels.MECHANICAL_BLADE_CUTTERS_ACTIVE
            : CMFPartialModels.MECHANICAL_BLADE_CUTTERS;

        float stroke = 0f;
        if (active) {
            float time = AnimationTickHolder.getRenderTime(context.world);
            // Here the phase is render time times the current speed, not accumulated distance. At
            // 0.1 blocks per tick that is 1.2 rad per tick, a period of about 5.2 ticks.
            float phase = (float) Math.sin(time * context.motion.length() * PHASE_PER_BLOCK);
            stroke = phase * MAX_STROKE;
        }

        var cutters = CachedBuffers.partial(partial, state);
        // The contraption model matrix goes first, so the rotation below turns about the block
        // centre in contraption-local space.
        cutters.transform(matrices.getModel());
        orient(cutters, facing, stroke);
        shade(cutters, enchanted)
            .light(LevelRenderer.getLightColor(renderWorld, context.localPos))
            .useLevelLight(context.world, matrices.getWorld())
            .renderInto(matrices.getViewProjection(), cutterBuffer(buffer, enchanted));
    }

    private static VertexConsumer cutterBuffer(MultiBufferSource buffer, boolean enchanted) {
        // Enchanted cutters go through the foil buffer to get the item glint. Others use the plain
        // cutout-mipped layer.
        return enchanted ? ItemRenderer.getFoilBuffer(buffer, Sheets.cutoutBlockSheet(), false, true)
            : buffer.getBuffer(RenderType.cutoutMipped());
    }

    private static SuperByteBuffer shade(SuperByteBuffer cutters, boolean enchanted) {
        // Enchanted cutters skip diffuse shading. Others keep it.
        return enchanted ? cutters.disableDiffuse() : cutters;
    }

    /**
     * Whether the cutters animate: the actor is not disabled, the contraption is not
     * stalled, it is moving, and not towards the back of the blade. Shared with
     * {@link MechanicalBladeActorVisual} so both render paths agree.
     */
    public static boolean isVisuallyActive(MovementContext context, Direction facing) {
        return !context.disabled
            && !context.contraption.stalled
            && context.motion.lengthSqr() > 1e-6
            && !VecHelper.isVecPointingTowards(context.relativeMotion, facing.getOpposite());
    }

    private static void orient(SuperByteBuffer cutters, Direction facing, float stroke) {
        // Rotation and stroke happen about the block centre. The translation comes after
        // rotateToFace, so the stroke runs along the cutters' own X axis.
        cutters
            .center()
            .rotateToFace(facing)
            .translate(stroke, 0, 0)
            .uncenter();
    }
}
