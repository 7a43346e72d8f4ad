package com.obdavo.createmobfarming.client;

import com.obdavo.createmobfarming.content.critterport.CritterportChain;
import com.obdavo.createmobfarming.content.critterport.CritterportRideHandler;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorRenderer;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Draws a chain from a Critterport carrier down to the top of the mob riding it, and leans the mob
 * toward the carrier while it renders.
 */
public final class CritterportHarnessRenderer {

    /** Spans shorter than this draw no harness. */
    private static final double MINIMUM_LENGTH = 0.05;
    /** Fraction of the harness angle applied as lean. */
    private static final float LEAN_SHARE = 0.5f;
    /** Largest lean, in degrees. */
    private static final float MAX_LEAN_DEGREES = 30;
    /** Harness angles (radians) below this give no lean. */
    private static final double MINIMUM_LEAN = 1.0e-4;

    /** Rotation axis, angle in radians and pivot height of the lean. */
    private record Lean(Vector3f axis, float angle, double pivotHeight) {
    }

    @SubscribeEvent
    public static void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
        // Pre and Post both recompute the span with the same partial tick, so the lean removed in
        // Post matches the one applied here.
        var span = harnessSpan(event.getEntity(), event.getPartialTick());
        if (span == null) return;
        var entity = event.getEntity();
        // The chain is drawn inside its own push/pop before the lean is applied, so the chain
        // itself is not rotated by the lean.
        renderHarness(event, span, entity.getBbHeight());
        var lean = lean(span, entity.getBbHeight());
        // side 1 applies the lean and Post applies -1 to undo it. Both events draw on the same
        // PoseStack, so the two calls must stay paired.
        if (lean != null) applyLean(event.getPoseStack(), lean, 1);
    }

    /** Undoes the lean applied before the mob was rendered. */
    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        var span = harnessSpan(event.getEntity(), event.getPartialTick());
        if (span == null) return;
        var lean = lean(span, event.getEntity().getBbHeight());
        if (lean != null) applyLean(event.getPoseStack(), lean, -1);
    }

    /**
     * Vector from the top of the mob to its carrier, or {@code null} when the mob rides no carrier
     * or the carrier is too close.
     */
    private static @Nullable Vec3 harnessSpan(LivingEntity mob, float partialTick) {
        var ride = CritterportRideHandler.rideOf(mob);
        if (ride == null) return null;
        var carrier = CritterportChain.carrierPosition(mob.level(), ride);
        if (carrier == null) return null;
        // Top of the bounding box, interpolated by the partial tick so the chain follows smooth
        // movement.
        var mouth = mob.getPosition(partialTick).add(0, mob.getBbHeight(), 0);
        var span = carrier.subtract(mouth);
        return span.length() < MINIMUM_LENGTH ? null : span;
    }

    /** Renders Create's conveyor chain from the top of the mob along the span. */
    private static void renderHarness(RenderLivingEvent.Pre<?, ?> event, Vec3 span, double bodyHeight) {
        double harnessLength = span.length();
        // Yaw and pitch that turn the chain's axis onto the span.
        float horizontal = (float) Mth.atan2(span.x, span.z);
        // The clamp keeps acos defined when rounding pushes the ratio just past ±1. For example,
        // span (0,2,0) gives vertical 0, and span (1,0,0) gives horizontal π/2 and vertical π/2.
        float vertical = (float) Math.acos(Mth.clamp(span.y / harnessLength, -1, 1));

        var ps = event.getPoseStack();
        ps.pushPose();

        ps.translate(0, bodyHeight, 0);
        ps.mulPose(Axis.YP.rotation(horizontal));
        ps.mulPose(Axis.XP.rotation(vertical));
        ps.translate(-.5, 0, -.5);

        int light = event.getPackedLight();
        ChainConveyorRenderer.renderChain(ps, event.getMultiBufferSource(), 0, (float) harnessLength,
                light, light, false);
        ps.popPose();
    }

    /**
     * The lean toward the carrier: a share of the span's angle from vertical, capped at
     * {@link #MAX_LEAN_DEGREES}, or {@code null} when the span is (nearly) vertical.
     */
    private static @Nullable Lean lean(Vec3 span, double bodyHeight) {
        double harnessLength = span.length();
        double pitch = Math.acos(Mth.clamp(span.y / harnessLength, -1, 1));
        if (pitch < MINIMUM_LEAN) return null;
        // Horizontal axis perpendicular to the span.
        var axis = new Vector3f((float) span.z, 0, (float) -span.x);
        // A span with no horizontal part would give a zero axis, and normalize() cannot handle
        // that.
        if (axis.lengthSquared() < 1.0e-8f) return null;
        axis.normalize();
        // For example, a span 45° off vertical leans 22.5°, while one 80° off would lean 40° and
        // is capped at 30°.
        float angle = Math.min((float) pitch * LEAN_SHARE,
                MAX_LEAN_DEGREES * Mth.DEG_TO_RAD);
        return new Lean(axis, angle, bodyHeight);
    }

    private static void applyLean(PoseStack ps, Lean lean, int side) {
        // The rotation pivots at the mob's top, so the top stays under the chain and the feet
        // swing away from the carrier.
        ps.translate(0, lean.pivotHeight(), 0);
        ps.mulPose(new Quaternionf().rotateAxis(lean.angle() * side, lean.axis()));
        ps.translate(0, -lean.pivotHeight(), 0);
    }

    private CritterportHarnessRenderer() {
    }
}
