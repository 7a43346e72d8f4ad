/*
 * Drives the blade while it rides a moving Create contraption. On the server each actor keeps a
 * BladeActorRuntime in context.temporaryData. startMoving creates it, tick sweeps for collisions
 * and tries a strike per candidate, being disabled resets it, and stopMoving copies the experience
 * remainder back to the captured block entity before clearing it. The client only renders:
 * unenchanted blades get a Flywheel actor visual, and enchanted ones, or worlds without
 * visualization, use the renderer.
 */
package com.obdavo.createmobfarming.content.mechanicalblade;

import com.obdavo.createmobfarming.client.MechanicalBladeActorVisual;
import com.obdavo.createmobfarming.client.MechanicalBladeRenderer;
import com.obdavo.createmobfarming.config.CMFServerConfig;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.contraptions.render.ActorVisual;
import com.simibubi.create.content.contraptions.render.ContraptionMatrices;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;

import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.api.visualization.VisualizationManager;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

public final class MechanicalBladeMovementBehaviour implements MovementBehaviour {
    @Override
    public void startMoving(MovementContext context) {
        // All collision and striking state lives on the server; the client never gets a runtime.
        if (context.world.isClientSide) {
            return;
        }
        BladeActorRuntime runtime = new BladeActorRuntime();
        BladeActorState.initialize(context, runtime);
        context.temporaryData = runtime;
    }

    @Override
    public void tick(MovementContext context) {
        if (context.world.isClientSide) {
            return;
        }
        // Creates and stores a runtime if tick runs without one in temporaryData.
        BladeActorRuntime runtime = runtime(context);
        if (context.disabled) {
            // A disabled actor has its sweep state reset and makes no strikes this tick.
            BladeCollision.resetForDisabled(runtime);
            return;
        }

        BladeCollision.SweepResult sweep = BladeCollision.sweep(context, runtime, collisionSettings(context));
        // Cleanup runs after the sweep but before the early return, so old hit-cache entries
        // expire against the current game time even on ticks with no candidates.
        runtime.hitCache().cleanup(context.world.getGameTime(), hitCooldownTicks(context));
        // Strikes are skipped while the sweep is not ready, when the motion jumped, or when
        // nothing was found.
        if (!sweep.ready() || sweep.discontinuity() || sweep.candidates().isEmpty()) {
            return;
        }
        for (BladeCollision.Candidate candidate : sweep.candidates()) {
            // Each candidate is tried separately with the same sweep speed.
            BladeAttackService.tryStrike(context, runtime, candidate, sweep.linearSpeed());
        }
    }

    @Override
    public void onDisabledByControls(MovementContext context) {
        // Only resets an existing runtime; nothing is created here.
        if (!context.world.isClientSide && context.temporaryData instanceof BladeActorRuntime runtime) {
            BladeCollision.resetForDisabled(runtime);
        }
    }

    @Override
    public void stopMoving(MovementContext context) {
        if (!context.world.isClientSide) {
            // The remainder is copied to the block entity before the runtime is cleared.
            BladeActorState.copyRemainderToCapturedBlockEntity(context);
            if (context.temporaryData instanceof BladeActorRuntime runtime) {
                runtime.clear();
            }
        }
        // Cleared on both sides so a later start begins from a fresh runtime.
        context.temporaryData = null;
    }

    @Override
    public void writeExtraData(MovementContext context) {
        if (!context.world.isClientSide) {
            // Re-stores the current remainder through setRemainder just before the contraption's
            // extra data is written.
            BladeActorState.setRemainder(context, BladeActorState.remainder(context));
        }
    }

    @Override
    public boolean disableBlockEntityRendering() {
        // The block entity renderer is off, so the blade is drawn only by renderInContraption or
        // createVisual.
        return true;
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void renderInContraption(MovementContext context, VirtualRenderWorld renderWorld,
                                    ContraptionMatrices matrices, MultiBufferSource buffer) {
        // Pairs with createVisual: enchanted blades get no visual and are drawn here, and without
        // visualization support every blade is drawn here.
        if (!VisualizationManager.supportsVisualization(context.world) || BladeActorState.isEnchanted(context)) {
            MechanicalBladeRenderer.renderInContraption(context, renderWorld, matrices, buffer);
        }
    }

    @Nullable
    @Override
    @OnlyIn(Dist.CLIENT)
    public ActorVisual createVisual(VisualizationContext visualizationContext, VirtualRenderWorld simulationWorld,
                                    MovementContext movementContext) {
        // Returning null means no instanced visual; renderInContraption covers enchanted blades
        // instead.
        if (BladeActorState.isEnchanted(movementContext)) {
            return null;
        }
        return new MechanicalBladeActorVisual(visualizationContext, simulationWorld, movementContext);
    }

    private static BladeActorRuntime runtime(MovementContext context) {
        if (context.temporaryData instanceof BladeActorRuntime runtime) {
            return runtime;
        }
        BladeActorRuntime created = new BladeActorRuntime();
        BladeActorState.initialize(context, created);
        context.temporaryData = created;
        return created;
    }

    private static BladeCollision.Settings collisionSettings(MovementContext context) {
        // Rebuilt from the server config on every tick, so each sweep uses the current values.
        return new BladeCollision.Settings(
                CMFServerConfig.MINIMUM_ACTIVATION_SPEED.get(),
                CMFServerConfig.COLLISION_SAMPLE_SPACING.get(),
                CMFServerConfig.MAXIMUM_SWEEP_DISTANCE.get(),
                CMFServerConfig.MAXIMUM_SWEEP_SAMPLES.get());
    }

    private static int hitCooldownTicks(MovementContext context) {
        return CMFServerConfig.HIT_COOLDOWN_TICKS.get();
    }
}
