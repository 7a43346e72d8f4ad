// Stand-in for Create's IWrenchable: a block the wrench turns. By default the facing is turned a quarter about the
// axis of the clicked face.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public interface IWrenchable {
    default InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState rotated = getRotatedBlockState(state, context.getClickedFace());
        // Create's default instead passes when the rotated block cannot survive at the position.
        if (rotated == state)
            return InteractionResult.PASS;
        if (!level.isClientSide())
            level.setBlock(pos, rotated, 3);
        return InteractionResult.SUCCESS;
    }

    default BlockState getRotatedBlockState(BlockState originalState, Direction targetedFace) {
        // Only FACING turns in this stub; Create's default also turns horizontal facing and axis
        // properties.
        if (!originalState.hasProperty(BlockStateProperties.FACING))
            return originalState;
        Direction facing = originalState.getValue(BlockStateProperties.FACING);
        // A quarter turn about the face's axis: axis x facing.
        Vec3i a = targetedFace.getNormal();
        Vec3i f = facing.getNormal();
        int x = a.getY() * f.getZ() - a.getZ() * f.getY();
        int y = a.getZ() * f.getX() - a.getX() * f.getZ();
        int z = a.getX() * f.getY() - a.getY() * f.getX();
        for (Direction d : Direction.values()) {
            Vec3i n = d.getNormal();
            if (n.getX() == x && n.getY() == y && n.getZ() == z)
                return originalState.setValue(BlockStateProperties.FACING, d);
        }
        return originalState;
    }
}
