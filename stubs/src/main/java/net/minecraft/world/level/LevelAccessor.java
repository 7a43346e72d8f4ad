// Stand-in for Minecraft's LevelAccessor: a world that can be changed and can schedule ticks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    long getGameTime();

    void scheduleTick(BlockPos pos, Fluid fluid, int delay);
}
