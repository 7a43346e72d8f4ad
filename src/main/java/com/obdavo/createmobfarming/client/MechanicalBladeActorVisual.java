package com.obdavo.createmobfarming.client;

import com.obdavo.createmobfarming.content.mechanicalblade.MechanicalBladeBlock;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.contraptions.render.ActorVisual;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;

import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import dev.engine_room.flywheel.lib.instance.InstanceTypes;
import dev.engine_room.flywheel.lib.instance.TransformedInstance;
import dev.engine_room.flywheel.lib.model.Models;
import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;

/**
 * The Flywheel animation for the blade cutters when a mechanical blade is mounted
 * on a contraption.
 *
 * <p>It keeps a resting and a working cutter instance and shows only the one that
 * matches {@link MechanicalBladeRenderer#isVisuallyActive}. Tick advances the phase
 * while active; each frame interpolates it and slides the visible cutters along
 * their local X axis with the same stroke as {@link MechanicalBladeRenderer}.
 */
public final class MechanicalBladeActorVisual extends ActorVisual {

    private final Direction facing;
    private final TransformedInstance restingCutters;
    private final TransformedInstance workingCutters;
    private double previousPhase;
    private double phase;
    private boolean active;
    private boolean showingActive;

    public MechanicalBladeActorVisual(VisualizationContext visualizationContext,
                                      VirtualRenderWorld simulationWorld,
                                      MovementContext context) {
        super(visualizationContext, simulationWorld, context);
        this.facing = context.state.getValue(MechanicalBladeBlock.FACING);
        this.restingCutters = createCutters(CMFPartialModels.MECHANICAL_BLADE_CUTTERS);
        this.workingCutters = createCutters(CMFPartialModels.MECHANICAL_BLADE_CUTTERS_ACTIVE);
        // The working instance starts hidden by a zero transform. showingActive starts false,
        // which matches the resting instance being shown.
        this.workingCutters.setZeroTransform().setChanged();
    }

    private TransformedInstance createCutters(PartialModel model) {
        var instance = instancerProvider.instancer(InstanceTypes.TRANSFORMED, Models.partial(model)).createInstance();
        instance.light(localBlockLight(), 0).setChanged();
        return instance;
    }

    @Override
    public void tick() {
        // The old phase is kept before advancing so beginFrame can interpolate between the last
        // two ticks.
        previousPhase = phase;
        active = MechanicalBladeRenderer.isVisuallyActive(context, facing);
        if (active)
            phase += context.motion.length() * MechanicalBladeRenderer.PHASE_PER_BLOCK;
    }

    @Override
    public void beginFrame() {
        // Hide the instance that no longer matches the activity state.
        if (showingActive != active) {
            (active ? restingCutters : workingCutters).setZeroTransform().setChanged();
            showingActive = active;
        }

        float partialTick = AnimationTickHolder.getPartialTicks();
        double interpolatedPhase = Mth.lerp(partialTick, previousPhase, phase);
        // The stroke swings between -3/32 and +3/32 of a block.
        float stroke = (float) Math.sin(interpolatedPhase) * MechanicalBladeRenderer.MAX_STROKE;

        (active ? workingCutters : restingCutters).setIdentityTransform()
            .translate(context.localPos)
            .center()
            .rotateToFace(facing)
            .translate(stroke, 0, 0)
            .uncenter()
            .setChanged();
    }

    @Override
    protected void _delete() {
        // Both instances were created by this visual, so both are released here.
        restingCutters.delete();
        workingCutters.delete();
    }
}
