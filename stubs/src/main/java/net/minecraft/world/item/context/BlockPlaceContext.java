// Stand-in for Minecraft's BlockPlaceContext: where a block would go (the clicked block if it is air,
// else the one in front of the clicked face) and which way the placer looks.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(),
                context.getHitResult());
        BlockPos clicked = context.getClickedPos();
        this.replaceClicked = getLevel().getBlockState(clicked).isAir();
        this.relativePos = replaceClicked ? clicked : clicked.relative(context.getClickedFace());
    }

    @Override
    public BlockPos getClickedPos() {
        return relativePos;
    }

    public boolean canPlace() {
        return getLevel().getBlockState(relativePos).isAir();
    }

    /** The direction the placer looks along most, or into the clicked face when nobody places. */
    public Direction getNearestLookingDirection() {
        Player player = getPlayer();
        if (player == null) {
            return getClickedFace().getOpposite();
        }
        Vec3 look = player.getLookAngle();
        Direction nearest = Direction.NORTH;
        double best = Double.NEGATIVE_INFINITY;
        for (Direction direction : Direction.values()) {
            double dot = look.dot(Vec3.atLowerCornerOf(direction.getNormal()));
            if (dot > best) {
                best = dot;
                nearest = direction;
            }
        }
        return nearest;
    }
}
