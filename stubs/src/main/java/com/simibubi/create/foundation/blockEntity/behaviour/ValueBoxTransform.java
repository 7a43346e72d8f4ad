// Stand-in for Create's ValueBoxTransform: where a value-box slot sits on a block, whether a click hits it, and the
// pose it is drawn with.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.mojang.blaze3d.vertex.PoseStack;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Quaternionf;

public abstract class ValueBoxTransform {
    /** Edge of the slot, in blocks. */
    protected float scale = 0.5f;

    /** The slot's centre in block space (0..1), or null where there is none. */
    @Nullable
    public abstract Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state);

    protected void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms) {
    }

    public boolean testHit(LevelAccessor level, BlockPos pos, BlockState state, Vec3 localHit) {
        Vec3 offset = getLocalOffset(level, pos, state);
        return offset != null && localHit.distanceTo(offset) < scale / 2;
    }

    public void transform(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms) {
        Vec3 offset = getLocalOffset(level, pos, state);
        if (offset == null)
            return;
        ms.translate(offset.x, offset.y, offset.z);
        rotate(level, pos, state, ms);
        ms.scale(scale, scale, scale);
    }

    public boolean shouldRender(LevelAccessor level, BlockPos pos, BlockState state) {
        return !state.isAir() && getLocalOffset(level, pos, state) != null;
    }

    /** A slot on one face of the block, placed by where it sits on the south face. */
    public abstract static class Sided extends ValueBoxTransform {
        protected Direction direction = Direction.UP;

        public Sided fromSide(Direction direction) {
            this.direction = direction;
            return this;
        }

        protected abstract Vec3 getSouthLocation();

        protected boolean isSideActive(BlockState state, Direction direction) {
            return true;
        }

        @Override
        public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
            Vec3 v = getSouthLocation().subtract(0.5, 0.5, 0.5);
            // Turns the south face (+Z) onto the slot's side, about the block's centre.
            Vec3 turned = switch (direction) {
                case SOUTH -> v;
                case NORTH -> new Vec3(-v.x, v.y, -v.z);
                case EAST -> new Vec3(v.z, v.y, -v.x);
                case WEST -> new Vec3(-v.z, v.y, v.x);
                case UP -> new Vec3(v.x, v.z, -v.y);
                case DOWN -> new Vec3(v.x, -v.z, v.y);
            };
            return turned.add(0.5, 0.5, 0.5);
        }

        @Override
        protected void rotate(LevelAccessor level, BlockPos pos, BlockState state, PoseStack ms) {
            var n = direction.getNormal();
            ms.mulPose(new Quaternionf().rotationTo(0, 0, 1, n.getX(), n.getY(), n.getZ()));
        }

        /** Tests the slot on the face (of the block's outline shape) the click landed on. */
        @Override
        public boolean testHit(LevelAccessor level, BlockPos pos, BlockState state, Vec3 localHit) {
            VoxelShape shape = state.getShape(level, pos, CollisionContext.empty());
            Direction side = nearestFace(localHit, shape.isEmpty() ? new AABB(0, 0, 0, 1, 1, 1) : shape.bounds());
            Direction previous = direction;
            direction = side;
            try {
                return isSideActive(state, side) && super.testHit(level, pos, state, localHit);
            } finally {
                direction = previous;
            }
        }

        private static Direction nearestFace(Vec3 p, AABB b) {
            Direction best = Direction.UP;
            double bestDistance = Double.MAX_VALUE;
            for (Direction d : Direction.values()) {
                var n = d.getNormal();
                double along = n.getX() * p.x + n.getY() * p.y + n.getZ() * p.z;
                double face = n.getX() + n.getY() + n.getZ() > 0
                        ? n.getX() * b.maxX + n.getY() * b.maxY + n.getZ() * b.maxZ
                        : n.getX() * b.minX + n.getY() * b.minY + n.getZ() * b.minZ;
                double distance = Math.abs(face - along);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = d;
                }
            }
            return best;
        }

        @Override
        public boolean shouldRender(LevelAccessor level, BlockPos pos, BlockState state) {
            return isSideActive(state, direction) && super.shouldRender(level, pos, state);
        }
    }
}
