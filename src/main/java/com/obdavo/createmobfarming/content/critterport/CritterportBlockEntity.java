package com.obdavo.createmobfarming.content.critterport;

import com.obdavo.createmobfarming.config.CMFServerConfig;
import com.obdavo.createmobfarming.foundation.CMFLang;
import com.obdavo.createmobfarming.registry.CMFBlockEntities;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/// A critterport: loads mobs from its intake area onto a chain conveyor, and
/// unloads arriving mobs at its output.
public class CritterportBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {

	// Save keys.
	private static final String ADDRESS_KEY = "Address";
	private static final String DESTINATION_KEY = "Destination";
	private static final String ANCHOR_CONVEYOR_KEY = "AnchorConveyor";
	private static final String ANCHOR_CONNECTION_KEY = "AnchorConnection";
	private static final String ANCHOR_CHAIN_POS_KEY = "AnchorChainPos";
	private static final String MODE_KEY = "Mode";
	private static final String HANDLED_KEY = "Handled";
	private static final String PROGRESS_KEY = "Progress";
	private static final String WEIGHTLESS_KEY = "HandledWeightless";
	private static final String HANDLED_ID_KEY = "HandledId";
	private static final String REACHABLE_KEY = "DestinationReachable";

	// Length of the mob-handling animation, in ticks.
	public static final int ANIMATION_TICKS = 14;
	/// How close a conveyor segment may run to be latched onto, in blocks.
	public static final double ATTACH_RANGE = 5.0;
	// Minimum distance kept between riders at the entry point.
	public static final double CARGO_SPACING = 2.5;

	/**
	 * An empty address answers nothing, and an empty destination keeps the port idle.
	 */
	private String address = "";
	private String destination = "";
	/// The point on the chain conveyor this port is attached to.
	@Nullable
	private CritterportChain.Anchor anchor;
	/**
	 * Synced to clients; a client starts the animation and sounds when the mode it reads differs
	 * from this one.
	 */
	private Mode mode = Mode.IDLE;

	// The mob being handled, and where its animation started.
	@Nullable
	private UUID handledMob;
	@Nullable
	private Vec3 animationStart;
	/**
	 * Restored on the mob when it is released. Saved to disk only, never sent to clients.
	 */
	private boolean handledWasWeightless;
	// Entity id of the handled mob, synced to clients.
	private int handledMobId = -1;

	/**
	 * Runs from 0 to 1 in steps of 1 / ANIMATION_TICKS, so a handling takes 14 ticks.
	 */
	public LerpedFloat animationProgress = LerpedFloat.linear().startWithValue(0);

	/// Whether a route to the destination exists from this port's conveyor.
	/// Synced to clients.
	private boolean destinationReachable;
	// Rate-limits searching for a new anchor when none was found.
	private int searchCooldown;

	public CritterportBlockEntity(BlockPos pos, BlockState state) {
		super(CMFBlockEntities.CRITTERPORT.get(), pos, state);
	}

	@Override
	public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
	}

	public String getAddress() {
		return address;
	}

	public String getDestination() {
		return destination;
	}

	public Mode getMode() {
		return mode;
	}

	public int getHandledMobId() {
		return handledMobId;
	}

	public boolean isDestinationReachable() {
		return destinationReachable;
	}

	@Override
	public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
		return CMFLang.forGoggles(tooltip, getBlockState().getBlock().getName(), CritterportOverlay.describe(this));
	}

	@Nullable
	public CritterportChain.Anchor getAnchor() {
		return anchor;
	}

	/// The direction the port faces, which is its output side.
	public Direction getFacing() {
		return getBlockState().getValue(CritterportBlock.FACING);
	}

	/// Stores the address pair the screen edited.
	public void configure(String address, String destination) {
		// Compared before assigning, since it needs the old address.
		boolean addressChanged = !this.address.equals(address);
		this.address = address;
		this.destination = destination;
		// The network keys off the address, so a change must be re-registered.
		if (addressChanged && anchor != null && level != null)
			CritterportNetwork.register(level, anchor.conveyor(), worldPosition);
		// Reachability follows the new destination.
		if (level != null && !level.isClientSide())
			destinationReachable = canReachDestination();
		// Sends the new address, destination and reachability to clients.
		notifyUpdate();
	}

	/// Whether this port's own address matches `wanted`. A port with no address
	/// answers nothing.
	public boolean answersTo(String wanted) {
		// Blank is checked first, so an unaddressed port never matches any wanted address.
		return !address.isBlank() && CritterportRouting.addressMatches(address, wanted);
	}

	/// A redstone signal disables the port.
	public boolean isDisabled() {
		// A signal on any side counts.
		return level != null && level.hasNeighborSignal(worldPosition);
	}

	@Override
	public void lazyTick() {
		super.lazyTick();
		// Only the server finds anchors and registers. Clients learn the anchor from update
		// packets.
		if (level == null || level.isClientSide())
			return;
		// Runs before registering, since it may replace the anchor or drop it.
		refreshAnchor();
		// Keep the network registration current.
		if (anchor != null)
			CritterportNetwork.register(level, anchor.conveyor(), worldPosition);
		// Reachability can change with the track, so it is re-checked here.
		// Only a change is synced.
		updateDestinationReachable();
	}

	@Override
	public void tick() {
		super.tick();
		if (level == null)
			return;
		// Clients only advance the animation. Their mode changes arrive through read.
		if (level.isClientSide()) {
			animationProgress.tickChaser();
			return;
		}
		// The animation advances before the mode logic, so progress can reach 1 and finish on the
		// same tick.
		animationProgress.tickChaser();
		switch (mode) {
			case IDLE -> tickIdle();
			case LOADING -> tickLoading();
			case UNLOADING -> tickUnloading();
		}
	}

	// -- Loading ---------------------------------------------------------

	private void tickIdle() {
		if (isDisabled() || anchor == null || destination.isBlank())
			return;
		// A port addressed to itself has nothing to send.
		if (answersTo(destination))
			return;
		ChainConveyorBlockEntity conveyor = CritterportChain.conveyorAt(level, anchor.conveyor());
		// A stopped conveyor never loads.
		if (conveyor == null || conveyor.getSpeed() == 0)
			return;
		// Only load when a route to the destination exists.
		if (!destinationReachable)
			return;
		// The entry point on the chain must be clear of other riders.
		if (!entryPointClear())
			return;

		LivingEntity candidate = CritterportIntake.findLoadable(level, intakeArea());
		if (candidate == null)
			return;
		beginLoading(candidate);
	}

	/**
	 * Any mob found in the intake area is taken, one at a time.
	 */
	private void beginLoading(LivingEntity mob) {
		mode = Mode.LOADING;
		handledMob = mob.getUUID();
		handledMobId = mob.getId();
		animationStart = mob.position();
		animationProgress.startWithValue(0);
		animationProgress.chase(1, 1.0 / ANIMATION_TICKS, LerpedFloat.Chaser.LINEAR);
		// From here the port moves the mob.
		handledWasWeightless = CritterportRideHandler.suspend(mob);
		notifyUpdate();
	}

	private void tickLoading() {
		LivingEntity mob = handledEntity();
		// The mob may have died or unloaded, or lazyTick may have dropped the anchor. Abort
		// releases the mob if it is still present.
		if (mob == null || anchor == null) {
			abortHandling();
			return;
		}
		Vec3 carrier = CritterportChain.carrierPosition(level, anchorAsRide());
		if (carrier == null) {
			// The carrier point is gone; give the mob back.
			abortHandling();
			return;
		}
		// Hang the mob below the carrier point.
		Vec3 target = carrier.subtract(0, CritterportRideHandler.hangLength(mob) + mob.getBbHeight(), 0);
		drawTowards(mob, target);
		if (animationProgress.getValue() < 1)
			return;

		// The flag recorded at loading goes with the ride, so unloading can restore it later.
		CritterportRideHandler.attach(mob, destination, anchor, handledWasWeightless);
		finishHandling();
	}

	// -- Unloading -------------------------------------------------------

	/// Takes over a riding mob that has arrived here and starts unloading it.
	/// Returns false when the port cannot take it now.
	public boolean tryAcceptArrival(LivingEntity mob) {
		// Only the server accepts arrivals.
		if (level == null || level.isClientSide())
			return false;
		// Busy or powered ports refuse, so the mob keeps riding and can try again.
		if (mode != Mode.IDLE || isDisabled())
			return false;
		// If the output is blocked, the mob keeps riding.
		if (!CritterportIntake.outputClear(level, mob, outputPosition()))
			return false;

		CritterportRide ride = CritterportRideHandler.rideOf(mob);
		// Taken from the ride rather than from the suspend call below, so release restores the
		// state recorded when the mob was first loaded. With no ride, it is false.
		handledWasWeightless = ride != null && ride.wasWeightless;

		mode = Mode.UNLOADING;
		handledMob = mob.getUUID();
		handledMobId = mob.getId();
		animationStart = mob.position();
		animationProgress.startWithValue(0);
		animationProgress.chase(1, 1.0 / ANIMATION_TICKS, LerpedFloat.Chaser.LINEAR);

		// From here the port, not the ride, moves the mob.
		CritterportRideHandler.detach(mob);
		CritterportRideHandler.suspend(mob);
		notifyUpdate();
		return true;
	}

	private void tickUnloading() {
		LivingEntity mob = handledEntity();
		if (mob == null) {
			abortHandling();
			return;
		}
		Vec3 output = outputPosition();
		drawTowards(mob, output);
		if (animationProgress.getValue() < 1)
			return;

		// Release the mob only once it has reached the output.
		CritterportRideHandler.release(mob, handledWasWeightless);
		// Placed exactly at the output after release, not left on the last interpolated step.
		mob.setPos(output.x, output.y, output.z);
		finishHandling();
	}

	/**
	 * Moves linearly from the start to the target. From y=64 to y=70 at progress 0.5, the mob is
	 * placed at y=67. The target is re-read each tick, so a moving carrier is followed.
	 * animationStart is not saved, so after a reload the mob's current position is used as the
	 * start each tick.
	 */
	private void drawTowards(LivingEntity mob, Vec3 target) {
		Vec3 from = animationStart == null ? mob.position() : animationStart;
		double progress = animationProgress.getValue();
		Vec3 at = from.add(target.subtract(from).scale(progress));
		CritterportRideHandler.place(mob, at);
	}

	/// Starts the handling animation for the given mode and mob.
	public void animateHandling(Mode mode, int mobId) {
		this.mode = mode;
		handledMobId = mobId;
		animationProgress.startWithValue(0);
		if (mode != Mode.IDLE)
			animationProgress.chase(1, 1.0 / ANIMATION_TICKS, LerpedFloat.Chaser.LINEAR);
	}

	private void finishHandling() {
		mode = Mode.IDLE;
		handledMob = null;
		handledMobId = -1;
		animationStart = null;
		animationProgress.startWithValue(0);
		notifyUpdate();
	}

	/**
	 * Release comes before finishHandling, which clears the UUID that handledEntity needs.
	 */
	private void abortHandling() {
		LivingEntity mob = handledEntity();
		if (mob != null)
			CritterportRideHandler.release(mob, handledWasWeightless);
		finishHandling();
	}

	@Nullable
	private LivingEntity handledEntity() {
		// On clients this is always null.
		if (handledMob == null || !(level instanceof ServerLevel serverLevel))
			return null;
		Entity entity = serverLevel.getEntity(handledMob);
		// After a reload the mob's id is known again only once it is found.
		if (entity != null && entity.getId() != handledMobId) {
			handledMobId = entity.getId();
			notifyUpdate();
		}
		// A dead mob counts as gone, which makes the calling tick abort.
		return entity instanceof LivingEntity living && living.isAlive() ? living : null;
	}

	/**
	 * Callers must ensure the anchor is non-null.
	 */
	private CritterportRide anchorAsRide() {
		return new CritterportRide(
			destination,
			anchor.conveyor(),
			anchor.connection(),
			anchor.chainPos()
		);
	}

	// -- Attachment ------------------------------------------------------

	private void refreshAnchor() {
		// The anchor stays on the same conveyor and kind (loop or connection) for as long as it
		// re-projects within range.
		if (anchor != null) {
			CritterportChain.Anchor reprojected = reproject(anchor);
			if (reprojected != null) {
				anchor = reprojected;
				return;
			}
			// The anchor is no longer valid.
			CritterportNetwork.deregister(level, anchor.conveyor(), worldPosition);
			anchor = null;
		}

		if (searchCooldown > 0) {
			searchCooldown--;
			return;
		}
		CritterportChain.Anchor found = CritterportChain.findNearest(level, attachReference(), ATTACH_RANGE);
		if (found == null) {
			// Nothing in range; search again after a few lazy ticks.
			searchCooldown = 4;
			return;
		}
		anchor = found;
		CritterportNetwork.register(level, found.conveyor(), worldPosition);
		notifyUpdate();
	}

	/// Re-projects the anchor onto its conveyor's current shape. Returns null
	/// when the conveyor or its connection is gone, or the point has moved more
	/// than [#ATTACH_RANGE] away.
	@Nullable
	private CritterportChain.Anchor reproject(CritterportChain.Anchor candidate) {
		ChainConveyorBlockEntity conveyor = CritterportChain.conveyorAt(level, candidate.conveyor());
		if (conveyor == null)
			return null;
		// A loop anchor has no connection and skips this check.
		if (candidate.connection() != null && !conveyor.connections.contains(candidate.connection()))
			return null;

		Vec3 reference = attachReference();
		CritterportChain.Anchor reprojected = candidate.onLoop()
			? CritterportChain.projectOntoLoopAnchor(conveyor, reference)
			: CritterportChain.projectOntoSegment(conveyor, candidate.connection(), reference);
		if (reprojected == null)
			return null;
		// Compared squared: a range of 5 gives 25.
		if (reprojected.point()
			.distanceToSqr(reference) > ATTACH_RANGE * ATTACH_RANGE)
			return null;
		return reprojected;
	}

	/// The point the port measures itself from: the top centre of its block.
	private Vec3 attachReference() {
		// For example, a block at (10, 64, 10) gives (10.5, 65, 10.5).
		return Vec3.atCenterOf(worldPosition)
			.add(0, 0.5, 0);
	}

	// -- Routing ---------------------------------------------------------

	/// Re-checks whether the destination can be reached, and syncs the answer
	/// when it changes.
	private void updateDestinationReachable() {
		boolean before = destinationReachable;
		destinationReachable = canReachDestination();
		// Only a change is sent, with sendData. configure uses notifyUpdate instead.
		if (before != destinationReachable)
			sendData();
	}

	/// Whether a route exists from this port's conveyor to the destination.
	private boolean canReachDestination() {
		// A blank destination is never reachable.
		return anchor != null
			&& !destination.isBlank()
			&& CritterportRouting.find(level, anchor.conveyor(), destination) != null;
	}

	// -- Geometry --------------------------------------------------------

	/// The area mobs are loaded from.
	public AABB intakeArea() {
		// With a radius of 4 facing east, the block spans x-4 to x+5 and is shifted 2 east, to x-2
		// through x+7. Vertically it spans y-4 to y+5.
		double radius = CMFServerConfig.critterportIntakeRadius();
		// The block inflated by the radius, shifted half the radius toward the
		// facing.
		return new AABB(worldPosition)
			.inflate(radius)
			.move(Vec3.atLowerCornerOf(getFacing().getNormal())
				.scale(radius / 2));
	}

	/// Where unloaded mobs are placed: the block in front of the port.
	public Vec3 outputPosition() {
		// The bottom centre of the block in front, which is where the mob's feet go.
		return Vec3.atBottomCenterOf(worldPosition.relative(getFacing()));
	}

	/// Whether no riding mob is within [#CARGO_SPACING] of the anchor point.
	private boolean entryPointClear() {
		// Called only from tickIdle after the anchor null check.
		Vec3 entry = anchor.point();
		// The cube's corners reach past CARGO_SPACING, so the exact distance from each rider's
		// carrier point is checked below.
		AABB around = new AABB(entry, entry).inflate(CARGO_SPACING);
		for (LivingEntity other : level.getEntitiesOfClass(LivingEntity.class, around,
			CritterportRideHandler::isRiding)) {
			CritterportRide ride = CritterportRideHandler.rideOf(other);
			if (ride == null)
				continue;
			Vec3 carrier = CritterportChain.carrierPosition(level, ride);
			if (carrier != null && carrier.distanceToSqr(entry) < CARGO_SPACING * CARGO_SPACING)
				return false;
		}
		return true;
	}

	// -- Lifecycle -------------------------------------------------------

	@Override
	public void destroy() {
		super.destroy();
		// Clients hold no mob or registration to undo.
		if (level == null || level.isClientSide())
			return;
		// Release any mob being handled.
		abortHandling();
		// Runs after the abort, so the handled mob is released first.
		if (anchor != null)
			CritterportNetwork.deregister(level, anchor.conveyor(), worldPosition);
	}

	// -- Persistence -----------------------------------------------------

	public enum Mode {
		/**
		 * Saved by name, so renaming a constant makes old saves load as IDLE.
		 */
		IDLE, LOADING, UNLOADING
	}

	@Override
	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(tag, registries, clientPacket);
		tag.putString(ADDRESS_KEY, address);
		tag.putString(DESTINATION_KEY, destination);
		tag.putString(MODE_KEY, mode.name());
		// Lets the server resume a handling part way through after a reload.
		tag.putFloat(PROGRESS_KEY, animationProgress.getValue());
		if (anchor != null) {
			tag.put(ANCHOR_CONVEYOR_KEY, NbtUtils.writeBlockPos(anchor.conveyor()));
			if (anchor.connection() != null)
				tag.put(ANCHOR_CONNECTION_KEY, NbtUtils.writeBlockPos(anchor.connection()));
			tag.putFloat(ANCHOR_CHAIN_POS_KEY, anchor.chainPos());
		}
		// The UUID and the weightless flag stay on the server. Clients get the entity id instead.
		if (handledMob != null && !clientPacket) {
			tag.putUUID(HANDLED_KEY, handledMob);
			tag.putBoolean(WEIGHTLESS_KEY, handledWasWeightless);
		}
		// Only clients read these. The server re-finds the id and recomputes reachability itself.
		if (clientPacket) {
			tag.putInt(HANDLED_ID_KEY, handledMobId);
			tag.putBoolean(REACHABLE_KEY, destinationReachable);
		}
	}

	@Override
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(tag, registries, clientPacket);
		address = tag.getString(ADDRESS_KEY);
		destination = tag.getString(DESTINATION_KEY);

		Mode readMode = Mode.IDLE;
		try {
			// An unknown or missing mode name falls back to IDLE.
			readMode = Mode.valueOf(tag.getString(MODE_KEY));
		} catch (IllegalArgumentException ignored) {
		}
		// On the client, a mode change starts the animation and plays its sounds.
		if (clientPacket && level != null && readMode != mode) {
			if (readMode == Mode.IDLE) {
				CritterportSounds.close(level, worldPosition);
			} else {
				animationProgress.startWithValue(0);
				animationProgress.chase(1, 1.0 / ANIMATION_TICKS, LerpedFloat.Chaser.LINEAR);
				CritterportSounds.open(level, worldPosition);
				if (readMode == Mode.LOADING)
					CritterportSounds.grab(level, worldPosition);
				else
					CritterportSounds.setDown(level, worldPosition);
			}
		}
		mode = readMode;
		// The server's animation goes on from where it was saved.
		if (!clientPacket && mode != Mode.IDLE) {
			animationProgress.startWithValue(tag.getFloat(PROGRESS_KEY));
			animationProgress.chase(1, 1.0 / ANIMATION_TICKS, LerpedFloat.Chaser.LINEAR);
		}
		if (clientPacket) {
			handledMobId = tag.getInt(HANDLED_ID_KEY);
			destinationReachable = tag.getBoolean(REACHABLE_KEY);
		}

		if (tag.contains(ANCHOR_CONVEYOR_KEY)) {
			BlockPos conveyor = NbtUtils.readBlockPos(tag, ANCHOR_CONVEYOR_KEY)
				.orElse(null);
			BlockPos connection = tag.contains(ANCHOR_CONNECTION_KEY)
				? NbtUtils.readBlockPos(tag, ANCHOR_CONNECTION_KEY)
					.orElse(null)
				: null;
			float chainPos = tag.getFloat(ANCHOR_CHAIN_POS_KEY);
			// Without a conveyor there is no anchor. The world point is filled in
			// by the next re-projection.
			anchor = conveyor == null ? null
				: new CritterportChain.Anchor(conveyor, connection, chainPos, Vec3.ZERO);
		} else {
			anchor = null;
		}

		// A missing key leaves no mob handled, and the flag reads as false.
		handledMob = tag.hasUUID(HANDLED_KEY) ? tag.getUUID(HANDLED_KEY)
			: null;
		handledWasWeightless = tag.getBoolean(WEIGHTLESS_KEY);
	}
}
