// Stand-in for Create's ChainConveyorBlockEntity: a kinetic hub with a chain loop around it and straight chain runs
// to the conveyors it connects to. Positions on the loop are angles (degrees, 0 toward +Z, 90 toward +X); positions
// on a run are distances from its start. A run leaves the loop where it faces the other conveyor and joins the other
// loop 70 degrees on from the point facing back, in the direction the chain travels.
package com.simibubi.create.content.kinetics.chainConveyor;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.infrastructure.config.AllConfigs;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Carries no packages; Create's conveyor also moves packages along its loop and runs.
 */
public class ChainConveyorBlockEntity extends KineticBlockEntity {
    public static final double LOOP_RADIUS = 0.75;
    public static final double CHAIN_HEIGHT = 0.375;
    /** Degrees past the point facing back at which a run joins the next loop. */
    public static final float ARRIVAL_OFFSET = 70;

    /** A straight run to a connected conveyor. */
    public record ConnectionStats(float tangentAngle, float chainLength, Vec3 start, Vec3 end) {
    }

    /** Offsets to the connected conveyors. */
    public Set<BlockPos> connections = new LinkedHashSet<>();
    @Nullable
    public Map<BlockPos, ConnectionStats> connectionStats;
    /** Whether the chain runs backwards (negative speed). */
    public boolean reversed;
    private boolean statsReversed;

    public ChainConveyorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void setSpeed(float speed) {
        reversed = speed < 0;
        super.setSpeed(speed);
    }

    public boolean addConnectionTo(BlockPos target) {
        BlockPos offset = target.subtract(worldPosition);
        if (offset.equals(BlockPos.ZERO) || connections.contains(offset))
            return false;
        if (Math.sqrt(offset.distSqr(BlockPos.ZERO)) > AllConfigs.server().kinetics.maxChainConveyorLength.get())
            return false;
        connections.add(offset);
        connectionStats = null;
        notifyUpdate();
        return true;
    }

    /** Computes the runs for the current connections and direction, if not already done. */
    public void prepareStats() {
        if (connectionStats != null && statsReversed == reversed && connectionStats.keySet().equals(connections))
            return;
        statsReversed = reversed;
        connectionStats = new HashMap<>();
        Vec3 hub = Vec3.atBottomCenterOf(worldPosition);
        for (BlockPos offset : connections) {
            float tangent = wrap(Mth.RAD_TO_DEG * (float) Mth.atan2(offset.getX(), offset.getZ()));
            Vec3 start = loopPoint(hub, tangent);
            Vec3 otherHub = hub.add(offset.getX(), offset.getY(), offset.getZ());
            Vec3 end = loopPoint(otherHub, tangent + 180 + ARRIVAL_OFFSET * (reversed ? -1 : 1));
            connectionStats.put(offset, new ConnectionStats(tangent, (float) start.distanceTo(end), start, end));
        }
    }

    /** Where a package (or rider) at {@code chainPosition} is: on the loop, or along the run to {@code connection}. */
    public Vec3 getPackagePosition(float chainPosition, @Nullable BlockPos connection) {
        if (connection != null) {
            prepareStats();
            ConnectionStats stats = connectionStats.get(connection);
            if (stats != null) {
                Vec3 span = stats.end().subtract(stats.start());
                return span.lengthSqr() < 1e-9 ? stats.start()
                        : stats.start().add(span.normalize().scale(chainPosition));
            }
        }
        return loopPoint(Vec3.atBottomCenterOf(worldPosition), chainPosition);
    }

    /** Whether moving along the loop from {@code prevChainPos} to {@code chainPos} passed {@code threshold}. */
    public boolean loopThresholdCrossed(float chainPos, float prevChainPos, float threshold) {
        float travelled = wrap(reversed ? prevChainPos - chainPos : chainPos - prevChainPos);
        float toThreshold = wrap(reversed ? prevChainPos - threshold : threshold - prevChainPos);
        return toThreshold > 0 && toThreshold <= travelled;
    }

    private static Vec3 loopPoint(Vec3 hub, float angle) {
        double radians = angle * Mth.DEG_TO_RAD;
        return hub.add(LOOP_RADIUS * Math.sin(radians), CHAIN_HEIGHT, LOOP_RADIUS * Math.cos(radians));
    }

    private static float wrap(float angle) {
        angle %= 360f;
        return angle < 0 ? angle + 360f : angle;
    }

    /** The conveyors it was connected to drop their connection back. */
    @Override
    public void destroy() {
        super.destroy();
        if (level == null)
            return;
        for (BlockPos offset : connections)
            if (level.getBlockEntity(worldPosition.offset(offset)) instanceof ChainConveyorBlockEntity other
                    && other.connections.remove(offset.multiply(-1)))
                other.notifyUpdate();
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        CompoundTag list = new CompoundTag();
        int index = 0;
        for (BlockPos offset : connections)
            list.put(String.valueOf(index++), NbtUtils.writeBlockPos(offset));
        tag.put("Connections", list);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        reversed = speed < 0;
        connections.clear();
        CompoundTag list = tag.getCompound("Connections");
        for (String key : list.getAllKeys())
            NbtUtils.readBlockPos(list, key).ifPresent(connections::add);
        connectionStats = null;
    }
}
