// Stand-in for Create's ActorVisual: the Flywheel visual of an actor on a contraption; the host calls tick,
// beginFrame and delete.
package com.simibubi.create.content.contraptions.render;

import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;

import dev.engine_room.flywheel.api.instance.InstancerProvider;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;

import net.minecraft.client.renderer.LevelRenderer;

public abstract class ActorVisual {
    protected final InstancerProvider instancerProvider;
    protected final VirtualRenderWorld simulationWorld;
    protected final MovementContext context;
    private boolean deleted;

    public ActorVisual(VisualizationContext visualizationContext, VirtualRenderWorld simulationWorld,
                       MovementContext context) {
        this.instancerProvider = visualizationContext.instancerProvider();
        this.simulationWorld = simulationWorld;
        this.context = context;
    }

    public void tick() {
    }

    public void beginFrame() {
    }

    /** The block light at the actor's place in the contraption. */
    protected int localBlockLight() {
        return LevelRenderer.getLightColor(simulationWorld, context.localPos) >> 4 & 0xF;
    }

    protected abstract void _delete();

    public final void delete() {
        if (deleted)
            return;
        deleted = true;
        _delete();
    }
}
