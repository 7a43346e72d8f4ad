package com.obdavo.createmobfarming.content.entityobserver;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The entity observer's geometry and comparator-signal math, kept free of any live {@link net.minecraft.world.level.Level}
 * dependency.
 */
public final class EntityObserverScan {
	/** Smallest watch range, in blocks. */
	public static final int MIN_RANGE = 1;
	/** Largest watch range, in blocks. */
	public static final int MAX_RANGE = 8;
	/** Range a freshly placed observer starts at. */
	public static final int DEFAULT_RANGE = 4;

	/** Smallest comparator capacity. */
	public static final int MIN_CAPACITY = 1;
	/** Largest comparator capacity. */
	public static final int MAX_CAPACITY = 64;
	/** Capacity a freshly placed observer starts at. */
	public static final int DEFAULT_CAPACITY = 15;

	/** Maximum comparator output, in signal levels. */
	public static final int MAX_SIGNAL = 15;

	/**
	 * The axis-aligned box watched by an observer at {@code pos} facing {@code facing}, with {@code range} clamped: it
	 * starts at the block's front face and extends {@code range} blocks outward, and {@code range / 2} to either side
	 * on the two cross-facing axes.
	 */
	public static AABB box(BlockPos pos, Direction facing, int range) {
		// Clamped again so a raw range still yields a box of 1 to 8 blocks.
		int depth = clampRange(range);
		Vec3 normal = Vec3.atLowerCornerOf(facing.getNormal());
		// The centre of the front face: half a block from the block centre along the facing
		// normal.
		Vec3 face = Vec3.atCenterOf(pos)
			.add(normal.scale(0.5));
		// Example: range 4, facing north from (0,0,0). z runs from -4 to 0, and x and y run from
		// -1.5 to 2.5, which is 4 wide.
		double half = depth / 2.0;
		return new AABB(face, face.add(normal.scale(depth))).inflate(
			facing.getAxis() == Direction.Axis.X ? 0 : half,
			facing.getAxis() == Direction.Axis.Y ? 0 : half,
			facing.getAxis() == Direction.Axis.Z ? 0 : half);
	}

	/**
	 * Maps a match {@code count} onto the {@code 0..15} comparator range given the user-tunable {@code capacity}: 0 when
	 * nothing matches, otherwise scales linearly, never below 1 and capped at {@link #MAX_SIGNAL}. At
	 * {@code capacity = 15} and more than 15 matches the signal saturates at 15; with {@code capacity = 64} a full 64
	 * matches reads 15 and 8 matches read about 2.
	 */
	public static int signal(int count, int capacity) {
		// Zero or negative counts give 0 before capacity is consulted.
		if (count <= 0) {
			return 0;
		}
		int full = clampCapacity(capacity);
		// Float division before rounding. 8 of 64 gives 1.875, which rounds to 2. 1 of 64 gives
		// 0.23, which rounds to 0 and is lifted to 1.
		return Mth.clamp(Math.round(count * (float) MAX_SIGNAL / full), 1, MAX_SIGNAL);
	}

	/** Clamps a range to {@code [MIN_RANGE, MAX_RANGE]}. */
	public static int clampRange(int range) {
		return Mth.clamp(range, MIN_RANGE, MAX_RANGE);
	}

	/** Clamps a capacity to {@code [MIN_CAPACITY, MAX_CAPACITY]}. */
	public static int clampCapacity(int capacity) {
		return Mth.clamp(capacity, MIN_CAPACITY, MAX_CAPACITY);
	}

	private EntityObserverScan() {
	}
}
