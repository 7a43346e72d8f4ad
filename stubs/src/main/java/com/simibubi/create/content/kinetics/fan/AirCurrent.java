// Stand-in for Create's AirCurrent: how far a fan's air gets before a block stops it. Blocks tagged
// #create:fan_transparent and blocks without collision let it through.
package com.simibubi.create.content.kinetics.fan;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class AirCurrent {
    public static final TagKey<Block> FAN_TRANSPARENT =
            TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("create", "fan_transparent"));

    /** The number of blocks, up to {@code max}, the air passes from {@code start} toward {@code facing}. */
    public static float getFlowLimit(Level level, BlockPos start, float max, Direction facing) {
        for (int distance = 1; distance <= max; distance++) {
            BlockPos pos = start.relative(facing, distance);
            BlockState state = level.getBlockState(pos);
            // Any collision shape stops the air a whole block early; Create measures partial
            // shapes.
            if (!state.is(FAN_TRANSPARENT) && !state.getCollisionShape(level, pos).isEmpty())
                return distance - 1;
        }
        return max;
    }
}
