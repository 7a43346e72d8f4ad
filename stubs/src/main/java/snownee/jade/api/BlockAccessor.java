// Stand-in for Jade's BlockAccessor: the block a player looks at.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * A class here; Jade's BlockAccessor is an interface.
 */
public final class BlockAccessor {
    private final Level level;
    private final BlockPos pos;

    public BlockAccessor(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public BlockEntity getBlockEntity() {
        return level.getBlockEntity(pos);
    }

    public Block getBlock() {
        return level.getBlockState(pos).getBlock();
    }
}
