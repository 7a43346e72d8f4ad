/*
 * Moves mobs along Create chain conveyors on the server each tick, keeping all per-mob state in
 * the ride attachment. suspend returns the mob's earlier no-gravity flag, which attach stores so
 * release can restore it. Each tick, advance holds the mob still, handles a direction change, and
 * steps the ride along a segment or around a loop. On the way it offers the mob to ports answering
 * its destination, then swings the mob under the carrier and places it. Leaving a ride takes
 * release followed by detach. The attachment is synced after track changes, not after each swing
 * step.
 */
package com.obdavo.createmobfarming.content.critterport;

import com.obdavo.createmobfarming.registry.CMFAttachments;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Server-side tick that carries a mob along a chain conveyor, hanging below its package position. */
public final class CritterportRideHandler {

    private static final float OFF_BRANCH_DEGREES = 35.0F;
    /**
     * The cooldown is 35 plus nextInt(35), so fidgets come every 35 to 69 ticks.
     */
    private static final int FIDGET_COOLDOWN_TICKS = 35;
    /**
     * Each fidget adds up to ±0.05 horizontally per axis and up to ±0.025 vertically.
     */
    private static final double FIDGET_STRENGTH = 0.05;

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        // Only server-side living entities are moved; clients get the synced attachment and the
        // position the server sets.
        if (entity.level().isClientSide() || !(entity instanceof LivingEntity mob)) return;

        CritterportRide ride = rideOf(mob);
        if (ride == null) return;

        advance(mob, ride);
    }

    public static boolean isRiding(LivingEntity mob) {
        return rideOf(mob) != null;
    }

    public static @Nullable CritterportRide rideOf(LivingEntity mob) {
        // Reads without creating, so a mob with no ride stays without an attachment.
        return mob.getExistingDataOrNull(CMFAttachments.CRITTERPORT_RIDE.get());
    }

    public static void attach(LivingEntity mob, String destination, CritterportChain.Anchor start, boolean wasWeightless) {
        CritterportRide ride = new CritterportRide(destination, start.conveyor(), start.connection(), start.chainPos());
        ride.wasWeightless = wasWeightless;
        // The first hang point sits one rope length below the anchor point, so the swing starts at
        // rest.
        ride.hangPos = start.point().subtract(0.0, hangLength(mob), 0.0);
        mob.setData(CMFAttachments.CRITTERPORT_RIDE.get(), ride);
        mob.syncData(CMFAttachments.CRITTERPORT_RIDE.get());
    }

    public static void detach(LivingEntity mob) {
        mob.removeData(CMFAttachments.CRITTERPORT_RIDE.get());
        mob.syncData(CMFAttachments.CRITTERPORT_RIDE.get());
    }

    // Returns whether the mob had no gravity before, so release can restore it.
    public static boolean suspend(LivingEntity mob) {
        boolean wasWeightless = mob.isNoGravity();
        mob.stopRiding();
        mob.setNoGravity(true);
        mob.noPhysics = true;
        mob.setDeltaMovement(Vec3.ZERO);
        mob.fallDistance = 0.0F;
        if (mob instanceof Mob actualMob) {
            // Persistence keeps a travelling mob from despawning mid-ride, and stopping navigation
            // keeps its pathfinding from fighting the placement.
            actualMob.setPersistenceRequired();
            actualMob.getNavigation().stop();
        }
        return wasWeightless;
    }

    public static void release(LivingEntity mob, boolean wasWeightless) {
        mob.setNoGravity(wasWeightless);
        mob.noPhysics = false;
        mob.setDeltaMovement(Vec3.ZERO);
        mob.fallDistance = 0.0F;
    }

    public static void release(LivingEntity mob) {
        CritterportRide ride = rideOf(mob);
        // A mob with no ride gets gravity back, since wasWeightless is taken as false.
        release(mob, ride != null && ride.wasWeightless);
    }

    public static void place(LivingEntity mob, Vec3 feet) {
        mob.setPos(feet.x, feet.y, feet.z);
        mob.setDeltaMovement(Vec3.ZERO);
        mob.fallDistance = 0.0F;
    }

    private static void advance(LivingEntity mob, CritterportRide ride) {
        Level level = mob.level();

        if (!level.isLoaded(ride.conveyor)) {
            // Held in place until the conveyor's chunk is loaded.
            keepHeld(mob);
            return;
        }

        ChainConveyorBlockEntity conveyor = CritterportChain.conveyorAt(level, ride.conveyor);
        if (conveyor == null) {
            // release must come before detach: this overload reads wasWeightless from the
            // attachment that detach removes.
            release(mob);
            detach(mob);
            return;
        }

        keepHeld(mob);
        handleReversal(conveyor, ride);
        // Looked up again because handleReversal may have moved the ride to the conveyor at the
        // other end.
        conveyor = CritterportChain.conveyorAt(level, ride.conveyor);

        // A stopped conveyor moves nothing, but the swing below still runs.
        if (conveyor.getSpeed() != 0.0F) {
            boolean handedOff = ride.onLoop()
                    ? advanceOnLoop(mob, ride, conveyor)
                    : advanceOnSegment(mob, ride, conveyor);
            // A station accepted the mob, so this tick ends without syncing or swinging it.
            if (handedOff) return;
            sync(mob);
        }

        // Looked up again because advancing may have handed the ride to the next conveyor.
        swing(mob, ride, CritterportChain.conveyorAt(level, ride.conveyor));
    }

    private static void keepHeld(LivingEntity mob) {
        mob.setNoGravity(true);
        mob.noPhysics = true;
        mob.setDeltaMovement(Vec3.ZERO);
        mob.fallDistance = 0.0F;
    }

    // When the conveyor changes direction mid-segment, the ride moves to the other end of the same connection.
    // A stop keeps the direction it had, so a restart the same way round is no reversal.
    private static void handleReversal(ChainConveyorBlockEntity conveyor, CritterportRide ride) {
        boolean reversed = conveyor.getSpeed() < 0.0F;
        if (reversed == ride.flipped || conveyor.getSpeed() == 0.0F) return;
        // flipped is updated even on a loop, where the loop angle is left unchanged.
        ride.flipped = reversed;
        if (ride.onLoop()) return;

        conveyor.prepareStats();
        ChainConveyorBlockEntity.ConnectionStats stats = conveyor.connectionStats.get(ride.connection);
        // If the connection stats or the far conveyor are missing, only flipped changes this tick.
        if (stats == null) return;
        ChainConveyorBlockEntity other = CritterportChain.conveyorAt(conveyor.getLevel(), ride.conveyor.offset(ride.connection));
        if (other == null) return;

        // Measures the same point from the far end, e.g. chain length 8 and chainPos 3 give 5 on
        // the other conveyor; the negated connection then points back.
        ride.chainPos = stats.chainLength() - ride.chainPos;
        ride.conveyor = other.getBlockPos();
        ride.connection = ride.connection.multiply(-1);
    }

    private static boolean advanceOnSegment(LivingEntity mob, CritterportRide ride, ChainConveyorBlockEntity conveyor) {
        conveyor.prepareStats();
        ChainConveyorBlockEntity.ConnectionStats stats = conveyor.connectionStats.get(ride.connection);
        // The connection is gone, so the ride falls back onto this conveyor's loop at angle 0.
        if (stats == null) {
            ride.connection = null;
            ride.chainPos = 0.0F;
            sync(mob);
            return false;
        }

        float previous = ride.chainPos;
        // Clamped at the segment end, e.g. length 4, chainPos 3.8 and a 0.5 step give 4 rather
        // than 4.3.
        ride.chainPos = Math.min(stats.chainLength(), previous + CritterportChain.distancePerTick(conveyor));

        // Stations on this segment get the mob first, before it can be handed to the next
        // conveyor.
        if (offerToStations(mob, ride, conveyor, previous, ride.chainPos, false)) return true;
        if (ride.chainPos < stats.chainLength()) return false;

        ChainConveyorBlockEntity next = CritterportChain.conveyorAt(mob.level(), ride.conveyor.offset(ride.connection));
        // With no conveyor at the far end, the ride waits at the segment end and tries again next
        // tick.
        if (next == null) return false;

        // Enter the next conveyor's loop opposite this connection's tangent, offset by the direction of travel.
        ride.chainPos = CritterportChain.wrapAngle(stats.tangentAngle() + 180.0F
                + 70.0F * (conveyor.reversed ? -1 : 1));
        ride.conveyor = next.getBlockPos();
        ride.connection = null;
        sync(mob);
        return false;
    }

    private static boolean advanceOnLoop(LivingEntity mob, CritterportRide ride, ChainConveyorBlockEntity conveyor) {
        float previous = ride.chainPos;
        ride.chainPos = CritterportChain.wrapAngle(previous + CritterportChain.degreesPerTick(conveyor));

        if (offerToStations(mob, ride, conveyor, previous, ride.chainPos, true)) return true;

        BlockPos exit = CritterportRouting.nextHop(mob.level(), ride.conveyor, ride.destination);
        // With no next hop toward the destination, the ride keeps circling this loop.
        if (exit == null) return false;

        conveyor.prepareStats();
        ChainConveyorBlockEntity.ConnectionStats stats = conveyor.connectionStats.get(exit);
        // The ride leaves the loop only on the tick its step crosses the exit's tangent angle, and
        // then starts the segment at 0.
        if (stats == null || !conveyor.loopThresholdCrossed(ride.chainPos, previous, stats.tangentAngle())) return false;

        ride.connection = exit;
        ride.chainPos = 0.0F;
        sync(mob);
        return false;
    }

    private static boolean offerToStations(LivingEntity mob, CritterportRide ride, ChainConveyorBlockEntity conveyor,
                                           float previous, float now, boolean onLoop) {
        for (CritterportBlockEntity station : CritterportRouting.portsAnswering(mob.level(), conveyor.getBlockPos(), ride.destination)) {
            CritterportChain.Anchor anchor = station.getAnchor();
            // A station is considered only if its anchor is on the same kind of track as the ride,
            // and for segments on the same connection.
            if (anchor == null || anchor.onLoop() != onLoop) continue;
            if (!onLoop && !anchor.connection().equals(ride.connection)) continue;

            boolean reached = onLoop
                    ? conveyor.loopThresholdCrossed(now, previous, anchor.chainPos())
                    : previous <= anchor.chainPos() && now >= anchor.chainPos();
            // The first station that accepts wins; a refusing station lets later ones try.
            if (reached && station.tryAcceptArrival(mob)) return true;
        }
        return false;
    }

    // Steps the hanging mob's swing under the moving carrier and places it below the hang point.
    public static void swing(LivingEntity mob, CritterportRide ride, ChainConveyorBlockEntity conveyor) {
        // A null connection makes the conveyor place the carrier on its loop.
        Vec3 carrier = conveyor.getPackagePosition(ride.chainPos, ride.connection);
        if (ride.hangPos == null) ride.hangPos = carrier.subtract(0.0, hangLength(mob), 0.0);

        // Velocity is the carrier's displacement since the previous step; acceleration is its
        // change from the stored velocity.
        Vec3 carrierVelocity = ride.previousCarrier == null ? Vec3.ZERO : carrier.subtract(ride.previousCarrier);
        Vec3 carrierAcceleration = carrierVelocity.subtract(ride.carrierVelocity);

        // Large carrier jumps are treated as teleports and don't push the swing.
        if (carrierVelocity.lengthSqr() > CritterportSwing.CARRIER_JUMP * CritterportSwing.CARRIER_JUMP) {
            carrierVelocity = Vec3.ZERO;
            carrierAcceleration = Vec3.ZERO;
        }

        fidget(mob, ride, carrier);

        CritterportSwing.State next = CritterportSwing.step(ride.hangPos, ride.swingVelocity, carrier,
                carrierVelocity, carrierAcceleration, heft(mob));
        ride.hangPos = next.position();
        ride.swingVelocity = next.motion();
        ride.previousCarrier = carrier;
        ride.carrierVelocity = carrierVelocity;

        // The mob's feet go one body height below the hang point, so the top of the mob hangs from
        // it.
        place(mob, ride.hangPos.subtract(0.0, mob.getBbHeight(), 0.0));
    }

    private static void fidget(LivingEntity mob, CritterportRide ride, Vec3 carrier) {
        if (ride.creakCooldown > 0) {
            ride.creakCooldown--;
            return;
        }
        RandomSource random = mob.getRandom();
        // The next fidget is scheduled before the nudge is applied, so exactly one nudge and one
        // sound happen per cooldown.
        ride.creakCooldown = FIDGET_COOLDOWN_TICKS + random.nextInt(FIDGET_COOLDOWN_TICKS);
        ride.swingVelocity = ride.swingVelocity.add(
                (random.nextDouble() - 0.5) * 2.0 * FIDGET_STRENGTH,
                (random.nextDouble() - 0.5) * FIDGET_STRENGTH,
                (random.nextDouble() - 0.5) * 2.0 * FIDGET_STRENGTH);
        // Played at the carrier for all nearby players, at pitch 0.7 to 1.1.
        mob.level().playSound(null, carrier.x, carrier.y, carrier.z, SoundEvents.CHAIN_STEP, SoundSource.BLOCKS,
                0.15F, 0.7F + random.nextFloat() * 0.4F);
    }

    public static double heft(LivingEntity mob) {
        // Mass-like weight from the bounding-box size, used for both rope length and swing
        // response.
        return CritterportSwing.heft(mob.getBbWidth(), mob.getBbHeight());
    }

    public static double hangLength(LivingEntity mob) {
        return CritterportSwing.hangLength(heft(mob));
    }

    private static void sync(LivingEntity mob) {
        mob.syncData(CMFAttachments.CRITTERPORT_RIDE.get());
    }

    private CritterportRideHandler() {
    }
}
