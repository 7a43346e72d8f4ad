package com.obdavo.createmobfarming.client;

import com.obdavo.createmobfarming.content.critterport.CritterportBlock;
import com.obdavo.createmobfarming.content.critterport.CritterportBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.foundation.blockEntity.renderer.SafeBlockEntityRenderer;

import javax.annotation.Nullable;

import net.createmod.catnip.levelWrappers.SchematicLevel;
import net.createmod.catnip.math.AngleHelper;
import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The Critterport's moving parts: the lid swinging open and the tongue stretching toward the
 * handled mob.
 */
public final class CritterportRenderer extends SafeBlockEntityRenderer<CritterportBlockEntity> {

    /** Lid rotation at full openness. */
    private static final float MAX_OPEN_DEGREES = 58;

    /** The tongue model's length at scale 1. */
    private static final float TONGUE_REST_LENGTH = 7 / 16f;

    // Tongue pivot and lid hinge, in block units

    private static final float PIVOT_X = 0.5f;
    private static final float PIVOT_Y = 9 / 16f;           // tongue root height
    private static final float PIVOT_Z = 8 / 16f;
    private static final float HINGE_Y = 14 / 16f;          // lid hinge line
    private static final float HINGE_Z = 15 / 16f;          // just behind the front face

    /** Turn added to the facing angle so the models face the right way. */
    private static final float MODEL_FACING_OFFSET = 180;

    public CritterportRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    protected void renderSafe(CritterportBlockEntity station, float pt,
                              PoseStack ps, MultiBufferSource buffer, int light, int overlay) {
        BlockState state = station.getBlockState();
        Direction facing = state.getValue(CritterportBlock.FACING);
        float yaw = AngleHelper.horizontalAngle(facing) + MODEL_FACING_OFFSET;

        float openness = openness(station, pt);

        // Lid swings about its hinge as the station opens.
        SuperByteBuffer lid = CachedBuffers.partial(CMFPartialModels.CRITTERPORT_LID, state);
        // The lid first turns about the block centre to match the facing, then about the hinge
        // line at y 14/16, z 15/16. Openness 1 swings it 58° and openness 0.5 swings it 29°.
        lid.center().rotateYDegrees(yaw).uncenter()
            .translate(PIVOT_X, HINGE_Y, HINGE_Z).rotateXDegrees(openness * MAX_OPEN_DEGREES).translateBack(PIVOT_X, HINGE_Y, HINGE_Z)
            .light(light).renderInto(ps, buffer.getBuffer(RenderType.cutoutMipped()));

        renderTongue(station, state, yaw, openness, pt, ps, buffer, light);
    }

    /**
     * Stretches the tongue from the station toward the handled mob's middle, pitched toward it and
     * scaled by the openness.
     */
    private void renderTongue(CritterportBlockEntity station, BlockState state, float yaw,
                              float openness, float pt, PoseStack ps, MultiBufferSource buffer, int light) {
        Vec3 mouth = handledPosition(station, pt);
        // No tongue is drawn while closed or without a mob. At openness 0 the length would be zero
        // anyway.
        if (mouth == null || openness <= 0)
            return;

        Vec3 toMouth = mouth.subtract(Vec3.atCenterOf(station.getBlockPos()));
        // Pitch runs from the block centre toward the mob. Adding 0.5 to the horizontal distance
        // softens the angle for mobs close above or below. For example, a mob 1 up and 0 across
        // pitches about 63° instead of 90°.
        float pitch = (float) Mth.atan2(toMouth.y, toMouth.multiply(1, 0, 1).length() + 0.5) * Mth.RAD_TO_DEG;
        // The length is never shorter than the model's rest length, and is then scaled by
        // openness. For example, a mob 2 blocks away at openness 0.5 gives length 1, which is a z
        // scale of 16/7 ≈ 2.29.
        float length = (float) Math.max(toMouth.length(), TONGUE_REST_LENGTH) * openness;

        SuperByteBuffer tongue = CachedBuffers.partial(CMFPartialModels.CRITTERPORT_TONGUE, state);
        tongue.center().rotateYDegrees(yaw).uncenter()
            .translate(PIVOT_X, PIVOT_Y, PIVOT_Z).rotateXDegrees(pitch)
            .scale(1, 1, length / TONGUE_REST_LENGTH)
            .translateBack(PIVOT_X, PIVOT_Y, PIVOT_Z)
            .light(light).renderInto(ps, buffer.getBuffer(RenderType.cutoutMipped()));
    }

    /** Position of the handled mob at half its height, or {@code null} when there is none. */
    private static @Nullable Vec3 handledPosition(CritterportBlockEntity station, float pt) {
        Level level = station.getLevel();
        // A negative id means no mob is being handled.
        if (level == null || station.getHandledMobId() < 0) return null;
        var mob = entityById(level, station.getHandledMobId());
        if (mob == null) return null;
        return mob.getPosition(pt).add(0, mob.getBbHeight() / 2f, 0);
    }

    /** Looks an entity up by id, falling back to a schematic level's own entity list. */
    private static @Nullable Entity entityById(Level level, int id) {
        // A schematic level can hold entities that getEntity does not find, so its list is
        // searched one by one.
        var direct = level.getEntity(id);
        if (direct != null) return direct;
        if (level instanceof SchematicLevel schematic) {
            for (var entity : schematic.getEntityList())
                if (entity.getId() == id) return entity;
        }
        return null;
    }

    /** 0 = closed, 1 = fully open; rises and falls again over the animation progress. */
    private static float openness(CritterportBlockEntity station, float pt) {
        // An idle station stays shut whatever the animation value is.
        if (station.getMode() == CritterportBlockEntity.Mode.IDLE) return 0;
        float s = station.animationProgress.getValue(pt);
        // Progress is clamped to 0..1, and sin(πs) then opens and closes over one cycle. s 0.5
        // gives 1, s 0.25 gives about 0.71, and s 0 or 1 gives 0.
        return Mth.sin(Mth.clamp(s, 0, 1) * Mth.PI);
    }
}
