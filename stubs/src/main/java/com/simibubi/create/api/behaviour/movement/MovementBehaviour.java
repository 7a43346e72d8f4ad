// Stand-in for Create's MovementBehaviour: what a block does while it rides a contraption; the contraption entity
// calls startMoving, tick and stopMoving. REGISTRY maps blocks to their behaviour.
package com.simibubi.create.api.behaviour.movement;

import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.contraptions.render.ActorVisual;
import com.simibubi.create.content.contraptions.render.ContraptionMatrices;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;

import dev.engine_room.flywheel.api.visualization.VisualizationContext;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface MovementBehaviour {
    SimpleRegistry REGISTRY = new SimpleRegistry();

    default void startMoving(MovementContext context) {
    }

    default void tick(MovementContext context) {
    }

    default void onDisabledByControls(MovementContext context) {
    }

    default void stopMoving(MovementContext context) {
    }

    default void writeExtraData(MovementContext context) {
    }

    default boolean disableBlockEntityRendering() {
        return false;
    }

    default void renderInContraption(MovementContext context, VirtualRenderWorld renderWorld,
                                     ContraptionMatrices matrices, MultiBufferSource buffer) {
    }

    @Nullable
    default ActorVisual createVisual(VisualizationContext visualizationContext, VirtualRenderWorld simulationWorld,
                                     MovementContext movementContext) {
        return null;
    }

    final class SimpleRegistry {
        private final Map<Block, MovementBehaviour> byBlock = new HashMap<>();

        public void register(Block block, MovementBehaviour behaviour) {
            // A second registration for the same block replaces the first here, while Create's
            // registry throws on a duplicate.
            byBlock.put(block, behaviour);
        }

        @Nullable
        public MovementBehaviour get(Block block) {
            return byBlock.get(block);
        }

        @Nullable
        public MovementBehaviour get(BlockState state) {
            return get(state.getBlock());
        }
    }
}
