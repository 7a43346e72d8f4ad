/*
 * Holds one mob's place on a chain conveyor network and its swing state, and moves that state
 * through two formats. NBT writes every field except creakCooldown; nullable fields are skipped
 * when null and come back as null on read. The stream codec carries only conveyor, connection,
 * chainPos and destination, so a client copy keeps default swing fields. chainPos is a distance
 * along a segment while connection is set, and an angle on the conveyor's loop while it is null.
 */
package com.obdavo.createmobfarming.content.critterport;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.INBTSerializable;

/** Travel state of a mob hanging from a chain conveyor, stored as a data attachment on the mob. */
public class CritterportRide implements INBTSerializable<CompoundTag> {

    private static final String DESTINATION_KEY = "Destination";
    private static final String CONVEYOR_KEY = "Conveyor";
    private static final String CONNECTION_KEY = "Connection";
    private static final String CHAIN_POS_KEY = "ChainPos";
    private static final String HANG_KEY = "Hang";
    private static final String SWING_KEY = "Swing";
    private static final String PREVIOUS_CARRIER_KEY = "PreviousCarrier";
    private static final String CARRIER_VELOCITY_KEY = "CarrierVelocity";
    private static final String FLIPPED_KEY = "Flipped";
    private static final String WEIGHTLESS_KEY = "Weightless";

    public String destination = "";
    /**
     * Conveyor block the ride is currently on; connection is an offset from this position to the
     * next conveyor.
     */
    public BlockPos conveyor = BlockPos.ZERO;
    public @Nullable BlockPos connection;       // null while onLoop
    public float chainPos;
    public @Nullable Vec3 hangPos;
    /**
     * Velocity of the hang point, stepped by the swing simulation each tick.
     */
    public Vec3 swingVelocity = Vec3.ZERO;
    /**
     * Carrier position from the previous swing step; null before the first step, which makes the
     * first carrier velocity zero.
     */
    public @Nullable Vec3 previousCarrier;
    public Vec3 carrierVelocity = Vec3.ZERO;
    /**
     * Ticks left until the next fidget; it is not saved or synced, so it restarts at zero after
     * loading.
     */
    public int creakCooldown;
    /**
     * Whether the conveyor was last seen running with negative speed; reversal handling compares
     * the current speed against it.
     */
    public boolean flipped;
    /**
     * The mob's no-gravity flag from before pickup, restored when it is released.
     */
    public boolean wasWeightless;

    public CritterportRide() {
    }

    public CritterportRide(String destination, BlockPos conveyor, @Nullable BlockPos connection, float chainPos) {
        this.destination = destination;
        this.conveyor = conveyor;
        this.connection = connection;
        this.chainPos = chainPos;
    }

    public boolean onLoop() {
        return connection == null;
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putString(DESTINATION_KEY, destination);
        tag.put(CONVEYOR_KEY, NbtUtils.writeBlockPos(conveyor));
        // An absent key means the ride is on a loop; deserializeNBT relies on this to restore a
        // null connection.
        if (connection != null) tag.put(CONNECTION_KEY, NbtUtils.writeBlockPos(connection));
        tag.putFloat(CHAIN_POS_KEY, chainPos);
        if (hangPos != null) tag.put(HANG_KEY, writeVec(hangPos));
        tag.put(SWING_KEY, writeVec(swingVelocity));
        if (previousCarrier != null) tag.put(PREVIOUS_CARRIER_KEY, writeVec(previousCarrier));
        tag.put(CARRIER_VELOCITY_KEY, writeVec(carrierVelocity));
        tag.putBoolean(FLIPPED_KEY, flipped);
        tag.putBoolean(WEIGHTLESS_KEY, wasWeightless);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        destination = tag.getString(DESTINATION_KEY);
        // A missing or unreadable conveyor falls back to the origin position.
        conveyor = NbtUtils.readBlockPos(tag, CONVEYOR_KEY).orElse(BlockPos.ZERO);
        connection = tag.contains(CONNECTION_KEY) ? NbtUtils.readBlockPos(tag, CONNECTION_KEY).orElse(null) : null;
        chainPos = tag.getFloat(CHAIN_POS_KEY);
        hangPos = tag.contains(HANG_KEY) ? readVec(tag.getCompound(HANG_KEY)) : null;
        // Missing velocities fall back to zero, matching the field initialisers.
        swingVelocity = tag.contains(SWING_KEY) ? readVec(tag.getCompound(SWING_KEY)) : Vec3.ZERO;
        previousCarrier = tag.contains(PREVIOUS_CARRIER_KEY) ? readVec(tag.getCompound(PREVIOUS_CARRIER_KEY)) : null;
        carrierVelocity = tag.contains(CARRIER_VELOCITY_KEY) ? readVec(tag.getCompound(CARRIER_VELOCITY_KEY)) : Vec3.ZERO;
        flipped = tag.getBoolean(FLIPPED_KEY);
        wasWeightless = tag.getBoolean(WEIGHTLESS_KEY);
    }

    // Only the track position and destination are synced; swing state stays server-side.
    public static final StreamCodec<RegistryFriendlyByteBuf, CritterportRide> STREAM_CODEC = StreamCodec.of(
            (buf, ride) -> writeSyncData(buf, ride),
            CritterportRide::readSyncData
    );

    private static void writeSyncData(RegistryFriendlyByteBuf buf, CritterportRide ride) {
        BlockPos.STREAM_CODEC.encode(buf, ride.conveyor);
        // A presence flag goes before the optional connection; readSyncData must read the fields
        // in exactly this order.
        buf.writeBoolean(ride.connection != null);
        if (ride.connection != null) BlockPos.STREAM_CODEC.encode(buf, ride.connection);
        ByteBufCodecs.FLOAT.encode(buf, ride.chainPos);
        ByteBufCodecs.STRING_UTF8.encode(buf, ride.destination);
    }

    private static CritterportRide readSyncData(RegistryFriendlyByteBuf buf) {
        // Fields not on the wire keep their constructor defaults.
        CritterportRide ride = new CritterportRide();
        ride.conveyor = BlockPos.STREAM_CODEC.decode(buf);
        ride.connection = buf.readBoolean() ? BlockPos.STREAM_CODEC.decode(buf) : null;
        ride.chainPos = ByteBufCodecs.FLOAT.decode(buf);
        ride.destination = ByteBufCodecs.STRING_UTF8.decode(buf);
        return ride;
    }

    /**
     * Stores a vector as a compound with X, Y and Z doubles; readVec reads the same keys.
     */
    private static CompoundTag writeVec(Vec3 vec) {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("X", vec.x);
        tag.putDouble("Y", vec.y);
        tag.putDouble("Z", vec.z);
        return tag;
    }

    private static Vec3 readVec(CompoundTag tag) {
        return new Vec3(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
    }
}
