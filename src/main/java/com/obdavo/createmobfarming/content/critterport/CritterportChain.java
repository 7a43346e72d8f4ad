package com.obdavo.createmobfarming.content.critterport;

import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.infrastructure.config.AllConfigs;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/// Shared geometry for riding a chain conveyor. Nothing here caches; all state
/// is read from the conveyor block entities.
public final class CritterportChain {

	public static final double CHAIN_HEIGHT = 0.375;

	private CritterportChain() {
	}

	/// The conveyor block entity at `pos`, if one is loaded there.
	@Nullable
	public static ChainConveyorBlockEntity conveyorAt(LevelAccessor level, BlockPos pos) {
		// Unloaded positions give null instead of loading the chunk. Accessors that are not a
		// Level skip this check.
		if (level instanceof Level actual && !actual.isLoaded(pos))
			return null;
		BlockEntity be = level.getBlockEntity(pos);
		return be instanceof ChainConveyorBlockEntity conveyor ? conveyor : null;
	}

	/// World position of a carrier on the chain. Returns null when the conveyor
	/// is gone, or no longer has the carrier's connection.
	@Nullable
	public static Vec3 carrierPosition(LevelAccessor level, CritterportRide ride) {
		ChainConveyorBlockEntity conveyor = conveyorAt(level, ride.conveyor);
		if (conveyor == null)
			return null;
		// A loop ride has no connection and skips this check.
		if (ride.connection != null && !conveyor.connections.contains(ride.connection))
			return null;
		return conveyor.getPackagePosition(ride.chainPos, ride.connection);
	}

	/// Distance the chain moves per tick.
	public static float distancePerTick(ChainConveyorBlockEntity conveyor) {
		// Always non-negative. A speed of 64 gives about 0.178 per tick.
		return Math.abs(conveyor.getSpeed() / 360.0f);
	}

	/// The signed chain speed in degrees of loop `chainPos` per tick.
	public static float degreesPerTick(ChainConveyorBlockEntity conveyor) {
		// Keeps the sign of the speed, unlike distancePerTick.
		return conveyor.getSpeed() / 360.0f / 4.712389f * 360f;
	}

	// -- Projection ------------------------------------------------------

	/// Wraps into `[0, 360)`.
	public static float wrapAngle(float angle) {
		// Java's % keeps the sign, so -90 becomes -90 and then 270. 720 gives 0.
		angle %= 360f;
		return angle < 0 ? angle + 360f : angle;
	}

	/// The angle on the loop nearest to `point`, from its horizontal offset to
	/// the hub.
	public static float projectOntoLoop(BlockPos conveyor, Vec3 point) {
		Vec3 diff = point.subtract(Vec3.atBottomCenterOf(conveyor));
		// Height is ignored. The angle runs from +z toward +x: a point due +x gives 90, and one
		// due -z gives 180.
		return wrapAngle(Mth.RAD_TO_DEG * (float) Mth.atan2(diff.x, diff.z));
	}

	/// Projects `point` onto one connection's straight run. Null when the
	/// connection has no stats or no length.
	@Nullable
	public static Anchor projectOntoSegment(ChainConveyorBlockEntity conveyor, BlockPos connection, Vec3 point) {
		conveyor.prepareStats();
		ChainConveyorBlockEntity.ConnectionStats stats = conveyor.connectionStats.get(connection);
		if (stats == null)
			return null;

		Vec3 start = stats.start();
		Vec3 span = stats.end().subtract(start);
		double lengthSq = span.lengthSqr();
		// A zero-length run would divide by zero below.
		if (lengthSq < 1.0e-6)
			return null;

		// Clamped, so points past either end land on that end. From (0,0,0) to (4,0,0), the point
		// (1,5,0) gives t=0.25. With a chainLength of 4, along is 1 and the anchor is at (1,0,0).
		double t = Mth.clamp(point.subtract(start)
			.dot(span) / lengthSq, 0, 1);
		double along = t * stats.chainLength();
		Vec3 on = start.add(span.normalize()
			.scale(along));
		return new Anchor(conveyor.getBlockPos(), connection, (float) along, on);
	}

	/// The loop anchor on this conveyor nearest to `point`.
	public static Anchor projectOntoLoopAnchor(ChainConveyorBlockEntity conveyor, Vec3 point) {
		float angle = projectOntoLoop(conveyor.getBlockPos(), point);
		// On the loop, chainPos is this angle in degrees.
		return new Anchor(conveyor.getBlockPos(), null, angle, conveyor.getPackagePosition(angle, null));
	}

	// -- Detection -------------------------------------------------------

	/// The anchor nearest to `near` within `range`, on the loop or any
	/// connection of a loaded conveyor.
	@Nullable
	public static Anchor findNearest(Level level, Vec3 near, double range) {
		// A segment can run up to the maximum chain length from its conveyor,
		// so the scan has to look that far out from the probe.
		double reach = range + AllConfigs.server().kinetics.maxChainConveyorLength.get();
		int minX = SectionPos.blockToSectionCoord(Mth.floor(near.x - reach));
		int maxX = SectionPos.blockToSectionCoord(Mth.floor(near.x + reach));
		int minZ = SectionPos.blockToSectionCoord(Mth.floor(near.z - reach));
		int maxZ = SectionPos.blockToSectionCoord(Mth.floor(near.z + reach));

		Anchor best = null;
		// Starting at range squared means nothing beyond the range can win. With the strict <
		// comparison, the first candidate found keeps a tie.
		double bestDistance = range * range;
		for (int x = minX; x <= maxX; x++)
			for (int z = minZ; z <= maxZ; z++) {
				// Unloaded chunks are skipped without loading them.
				if (!level.hasChunk(x, z))
					continue;
				for (BlockEntity be : level.getChunk(x, z)
					.getBlockEntities()
					.values()) {
					if (!(be instanceof ChainConveyorBlockEntity conveyor))
						continue;
					for (Anchor candidate : candidates(conveyor, near)) {
						double distance = candidate.point()
							.distanceToSqr(near);
						if (distance < bestDistance) {
							bestDistance = distance;
							best = candidate;
						}
					}
				}
			}
		return best;
	}

	private static List<Anchor> candidates(ChainConveyorBlockEntity conveyor, Vec3 near) {
		// The loop is always offered, plus each connection's segment.
		List<Anchor> out = new ArrayList<>();
		out.add(projectOntoLoopAnchor(conveyor, near));
		for (BlockPos connection : conveyor.connections) {
			Anchor anchor = projectOntoSegment(conveyor, connection, near);
			if (anchor != null)
				out.add(anchor);
		}
		return out;
	}

	// -- Anchors ---------------------------------------------------------

	/// A point on a chain conveyor: the owning conveyor, the connection (null
	/// for a point on the loop), the position along it, and where that lands in
	/// the world.
	public record Anchor(BlockPos conveyor, @Nullable BlockPos connection, float chainPos, Vec3 point) {
		/// Whether this point is on the loop rather than a segment.
		public boolean onLoop() {
			return connection == null;
		}
	}
}
