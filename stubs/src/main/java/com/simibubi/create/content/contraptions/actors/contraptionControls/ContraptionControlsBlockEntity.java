// Stand-in for Create's ContraptionControlsBlockEntity: the controls' block entity (Ponder scenes give it a filter).
package com.simibubi.create.content.contraptions.actors.contraptionControls;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ContraptionControlsBlockEntity extends SmartBlockEntity {
    public ContraptionControlsBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Adds no behaviours here, unlike Create, which gives the controls a filter.
     */
    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }
}
