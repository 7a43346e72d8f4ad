/*
 * Finds the living entities that one blade face swept through between the previously recorded
 * contraption pose and the current one. The entry point is sweep, which needs a server level and a
 * contraption entity. It builds interpolated blade poses in buildSamples, turns each pose into
 * eight world-space corners and a box in sample, keeps only the forward-moving steps in
 * leadingSegments, and then tests entities against those steps. The previous pose lives in the
 * BladeActorRuntime passed in, and sweep overwrites it with the current pose on every ready call.
 */
package com.obdavo.createmobfarming.content.mechanicalblade;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Swept-collision broad phase for one blade face.
 *
 * <p>The hitbox is a 14/16 wide, 1/4 deep box in front of the blade block.  The
 * blade pose is sampled between the previous and the current contraption
 * transform, and refined until no corner moves further than the sample spacing
 * between neighbouring samples (bounded by the sample limit).  Living entities
 * touched by a segment that moves forward are returned as candidates; the result
 * is broad-phase only and never marks an entity dead.</p>
 */
public final class BladeCollision {

	/**
	 * Distance from the block centre to the hitbox centre along the facing; with the 0.25 depth
	 * the box spans 0.525 to 0.775 blocks out, starting just past the block face at 0.5.
	 */
	public static final double ACTIVE_CENTER_OFFSET = 0.65D;
	/**
	 * Used for both the width and the height axes in localCorners, so the front face is a 0.875 by
	 * 0.875 square.
	 */
	public static final double ACTIVE_WIDTH = 14.0D / 16.0D;
	public static final double ACTIVE_DEPTH = 0.25D;

	/**
	 * Starting subdivision of the sweep: four intervals give samples at partial ticks 0, 0.25,
	 * 0.5, 0.75 and 1, unless the sample cap is lower.
	 */
	private static final int INITIAL_ROTATION_SEGMENTS = 4;
	/**
	 * Serves both as the squared-length floor for a usable facing sum and as the least forward
	 * motion that counts as leading.
	 */
	private static final double LEADING_EPSILON = 1.0E-6D;

	private BladeCollision() {
	}

	/**
	 * The minimum activation speed is compared with the centre path length of one sweep, and the
	 * maximum sweep distance with that same length.
	 */
	public record Settings(double minimumActivationSpeed, double sampleSpacing,
			double maximumSweepDistance, int maximumSamples) {

		/**
		 * Also supplies the fallbacks that sanitized substitutes for bad values.
		 */
		public static final Settings DEFAULT = new Settings(0.01D, 0.25D, 8.0D, 32);

		/**
		 * For example, Settings(-1, 0, NaN, 1000) becomes (0.01, 0.25, 8.0, 256): a negative
		 * activation, a zero spacing and a NaN distance fall back to the defaults, and the sample
		 * count is clamped.
		 */
		public Settings sanitized() {
			double activation = finiteNonNegative(minimumActivationSpeed, DEFAULT.minimumActivationSpeed);
			double spacing = finitePositive(sampleSpacing, DEFAULT.sampleSpacing);
			double maximum = finitePositive(maximumSweepDistance, DEFAULT.maximumSweepDistance);
			// The floor of 2 keeps the initial interval count at 1 or more in buildSamples, so its
			// partial-tick division never divides by zero.
			int samples = Mth.clamp(maximumSamples, 2, 256);
			return new Settings(activation, spacing, maximum, samples);
		}
	}

	public record Candidate(LivingEntity entity, Vec3 travelDirection) {
	}

	/**
	 * When ready is false, only the transform was recorded and no sweep ran; when discontinuity is
	 * true, the motion was treated as a jump and the history restarted.
	 */
	public record SweepResult(double linearSpeed, List<Candidate> candidates, int sampleCount, boolean ready,
			boolean discontinuity) {
		private static final SweepResult NOT_READY = new SweepResult(0.0D, List.of(), 0, false, false);
		private static final SweepResult DISCONTINUITY = new SweepResult(0.0D, List.of(), 0, true, true);

		public static SweepResult notReady() {
			return NOT_READY;
		}

		public static SweepResult discontinuous() {
			return DISCONTINUITY;
		}
	}

	/**
	 * The corners are always the eight points from localCorners, in that same order, so two
	 * samples can be compared corner by corner.
	 */
	private record Sample(double partialTick, Vec3 center, Vec3 forward,
			List<Vec3> corners, AABB bounds) {
	}

	/**
	 * The bounds are the union of two neighbouring samples' boxes, and the direction is the unit
	 * displacement of the centre between them.
	 */
	private record Segment(AABB bounds, Vec3 direction) {
	}

	/**
	 * Sweeps the blade from the last recorded transform to the current one.  The
	 * first tick after a gap only records the transform; a sweep longer than the
	 * maximum sweep distance is treated as a jump and restarts the history.
	 */
	public static SweepResult sweep(MovementContext movement, BladeActorRuntime runtime, Settings rawSettings) {
		// Clearing the history here means the next valid tick starts over with a record-only call
		// instead of sweeping across the gap.
		if (!(movement.world instanceof ServerLevel level)
				|| !(movement.contraption.entity instanceof AbstractContraptionEntity contraptionEntity)) {
			runtime.resetTransforms();
			return SweepResult.notReady();
		}

		Settings settings = rawSettings.sanitized();
		Direction facing = findFacing(movement.state);
		long gameTime = level.getGameTime();
		Vec3 localCenter = localCenter(movement, facing);
		Vec3 localForward = Vec3.atLowerCornerOf(facing.getNormal());
		BladeTransform current = BladeTransform.capture(contraptionEntity);
		sample(current, localCenter, localForward, facing, 1.0D);

		// The first tick of a new or broken history has nothing to interpolate from, so it only
		// stores the current pose.
		if (!runtime.hasContinuousTransform(gameTime) || runtime.lastTransform() == null) {
			runtime.recordTransform(gameTime, current);
			return SweepResult.notReady();
		}

		// The last transform has to be read before recordTransform replaces it on the next line.
		List<Sample> samples = buildSamples(runtime.lastTransform(), current, localCenter, localForward,
				facing, settings);
		runtime.recordTransform(gameTime, current);

		double path = totalCenterPath(samples);
		// Too little movement still yields a ready result with no candidates, and the history
		// keeps the pose just recorded.
		if (!Double.isFinite(path) || path < settings.minimumActivationSpeed()) {
			return new SweepResult(0.0D, List.of(), samples.size(), true, false);
		}
		// With the default limit, a path of 9 blocks counts as a teleport: the history is reset
		// and only the current pose is kept, so the next tick sweeps from here.
		if (path > settings.maximumSweepDistance()) {
			runtime.resetTransforms();
			runtime.recordTransform(gameTime, current);
			return SweepResult.discontinuous();
		}

		// A blade that moves backwards or purely sideways has no segments and hits nothing.
		List<Segment> segments = leadingSegments(samples);
		if (segments.isEmpty()) {
			return new SweepResult(path, List.of(), samples.size(), true, false);
		}

		// The union of all segment boxes becomes a single world query; the exact test per segment
		// follows.
		AABB sweepBounds = segments.getFirst().bounds();
		for (int index = 1; index < segments.size(); index++) {
			sweepBounds = sweepBounds.minmax(segments.get(index).bounds());
		}

		List<LivingEntity> broadPhase = level.getEntitiesOfClass(
				LivingEntity.class,
				sweepBounds,
				entity -> entity.isAlive() && !entity.isRemoved()
		);

		List<Candidate> candidates = new ArrayList<>();
		// Each entity is added at most once, carrying the direction of the first segment, in sweep
		// order, whose box it touches.
		for (LivingEntity entity : broadPhase) {
			AABB entityBounds = entity.getBoundingBox();
			for (Segment segment : segments) {
				if (segment.bounds().intersects(entityBounds)) {
					candidates.add(new Candidate(entity, segment.direction()));
					break;
				}
			}
		}
		return new SweepResult(path, List.copyOf(candidates), samples.size(), true, false);
	}

	/**
	 * After this, the next sweep only records a pose and reports not ready.
	 */
	public static void resetForDisabled(BladeActorRuntime runtime) {
		runtime.resetTransforms();
	}

	/**
	 * The sweep is refined by scanning from the start and inserting a midpoint sample before the
	 * first pair whose corners move more than the sample spacing, then rescanning. This stops once
	 * every pair is within the spacing or the sample cap is reached, so under the cap the early
	 * part of the sweep is refined first. For example, a pure 2-block translation with the
	 * defaults starts with steps of 0.5, and each step is split once, giving 9 samples at 0.25
	 * spacing.
	 */
	private static List<Sample> buildSamples(BladeTransform previous, BladeTransform current, Vec3 localCenter,
			Vec3 localForward, Direction facing, Settings settings) {
		int initialSegments = Math.min(INITIAL_ROTATION_SEGMENTS, settings.maximumSamples() - 1);
		List<Sample> samples = new ArrayList<>(initialSegments + 1);
		for (int index = 0; index <= initialSegments; index++) {
			double partialTick = index / (double) initialSegments;
			samples.add(sample(previous.interpolate(current, partialTick), localCenter, localForward, facing, partialTick));
		}

		boolean inserted;
		do {
			inserted = false;
			// The size check stops insertion as soon as the cap is reached, even in the middle of
			// a scan.
			for (int index = 0; index < samples.size() - 1 && samples.size() < settings.maximumSamples(); index++) {
				Sample before = samples.get(index);
				Sample after = samples.get(index + 1);
				if (maxCornerTravel(before, after) <= settings.sampleSpacing()) {
					continue;
				}
				double partialTick = (before.partialTick() + after.partialTick()) * 0.5D;
				Sample middle = sample(previous.interpolate(current, partialTick),
						localCenter, localForward, facing, partialTick);
				samples.add(index + 1, middle);
				inserted = true;
				break;
			}
		} while (inserted && samples.size() < settings.maximumSamples());
		return samples;
	}

	/**
	 * Each corner is transformed on its own, so a rotated blade gives a tilted box whose
	 * axis-aligned bounds grow to enclose it.
	 */
	private static Sample sample(BladeTransform transform, Vec3 localCenter, Vec3 localForward,
			Direction facing, double partialTick) {
		Vec3 center = transform.transformPoint(localCenter);
		Vec3 forward = transform.transformDirection(localForward).normalize();
		List<Vec3> local = localCorners(localCenter, facing);
		List<Vec3> corners = new ArrayList<>(local.size());
		for (Vec3 localCorner : local) {
			corners.add(transform.transformPoint(localCorner));
		}
		// A zero-size box at one corner is grown with minmax to cover the other seven.
		AABB bounds = AABB.ofSize(corners.getFirst(), 0.0D, 0.0D, 0.0D);
		for (int index = 1; index < corners.size(); index++) {
			Vec3 corner = corners.get(index);
			bounds = bounds.minmax(AABB.ofSize(corner, 0.0D, 0.0D, 0.0D));
		}
		return new Sample(partialTick, center, forward, List.copyOf(corners), bounds);
	}

	/**
	 * A step counts as leading when the centre displacement has a positive component along the
	 * blade's forward direction, averaged over the two samples. If the two forward vectors nearly
	 * cancel, the later one is used instead.
	 */
	private static List<Segment> leadingSegments(List<Sample> samples) {
		List<Segment> segments = new ArrayList<>();
		for (int index = 0; index < samples.size() - 1; index++) {
			Sample before = samples.get(index);
			Sample after = samples.get(index + 1);
			Vec3 delta = after.center().subtract(before.center());
			Vec3 facing = before.forward().add(after.forward());
			if (facing.lengthSqr() < LEADING_EPSILON) {
				facing = after.forward();
			}
			if (delta.dot(facing.normalize()) > LEADING_EPSILON) {
				segments.add(new Segment(before.bounds().minmax(after.bounds()), delta.normalize()));
			}
		}
		return segments;
	}

	/**
	 * Sums the straight pieces through every sample centre, so a rotating blade counts roughly its
	 * arc length rather than the chord.
	 */
	private static double totalCenterPath(List<Sample> samples) {
		double total = 0.0D;
		for (int index = 0; index < samples.size() - 1; index++) {
			total += samples.get(index + 1).center().distanceTo(samples.get(index).center());
		}
		return total;
	}

	/**
	 * Corners are paired by index, which works because every sample builds its corners in the same
	 * order.
	 */
	private static double maxCornerTravel(Sample before, Sample after) {
		double maximum = 0.0D;
		for (int index = 0; index < before.corners().size(); index++) {
			maximum = Math.max(maximum, before.corners().get(index).distanceTo(after.corners().get(index)));
		}
		return maximum;
	}

	private static Vec3 localCenter(MovementContext movement, Direction facing) {
		return Vec3.atLowerCornerOf(movement.localPos)
				.add(0.5D, 0.5D, 0.5D)
				.add(Vec3.atLowerCornerOf(facing.getNormal()).scale(ACTIVE_CENTER_OFFSET));
	}

	/**
	 * The forward axis X gives width Y and height Z, Y gives X and Z, and Z gives X and Y, so the
	 * three axes always differ. The loops run depth outermost, then width, then height, which
	 * fixes the corner order.
	 */
	private static List<Vec3> localCorners(Vec3 center, Direction facing) {
		double halfWidth = ACTIVE_WIDTH * 0.5D;
		double halfDepth = ACTIVE_DEPTH * 0.5D;
		Direction.Axis forwardAxis = facing.getAxis();
		Direction.Axis widthAxis = forwardAxis == Direction.Axis.X ? Direction.Axis.Y : Direction.Axis.X;
		Direction.Axis heightAxis = forwardAxis == Direction.Axis.Z ? Direction.Axis.Y : Direction.Axis.Z;

		List<Vec3> corners = new ArrayList<>(8);
		for (int depth : new int[] {-1, 1}) {
			for (int width : new int[] {-1, 1}) {
				for (int height : new int[] {-1, 1}) {
					corners.add(center
							.add(component(forwardAxis, Direction.Axis.X, depth * halfDepth),
									component(forwardAxis, Direction.Axis.Y, depth * halfDepth),
									component(forwardAxis, Direction.Axis.Z, depth * halfDepth))
							.add(component(widthAxis, Direction.Axis.X, width * halfWidth),
									component(widthAxis, Direction.Axis.Y, width * halfWidth),
									component(widthAxis, Direction.Axis.Z, width * halfWidth))
							.add(component(heightAxis, Direction.Axis.X, height * halfWidth),
									component(heightAxis, Direction.Axis.Y, height * halfWidth),
									component(heightAxis, Direction.Axis.Z, height * halfWidth)));
				}
			}
		}
		return corners;
	}

	/**
	 * Places the value only on the matching axis, which turns an axis and a length into a vector
	 * component.
	 */
	private static double component(Direction.Axis axis, Direction.Axis target, double value) {
		return axis == target ? value : 0.0D;
	}

	/**
	 * Takes the first direction property named "facing"; a state without one is treated as facing
	 * north.
	 */
	private static Direction findFacing(BlockState state) {
		for (Property<?> property : state.getProperties()) {
			if (property instanceof DirectionProperty && property.getName().equals("facing")) {
				return state.getValue((DirectionProperty) property);
			}
		}
		return Direction.NORTH;
	}

	/**
	 * NaN and the infinities fail isFinite, so they also fall back.
	 */
	private static double finitePositive(double value, double fallback) {
		return Double.isFinite(value) && value > 0.0D ? value : fallback;
	}

	private static double finiteNonNegative(double value, double fallback) {
		return Double.isFinite(value) && value >= 0.0D ? value : fallback;
	}
}
