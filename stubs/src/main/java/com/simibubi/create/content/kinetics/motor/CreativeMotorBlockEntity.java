// Stand-in for Create's CreativeMotorBlockEntity: each tick gives its set speed to the kinetic block it faces and,
// through chain conveyors, to their connections; blocks it no longer reaches stop.
package com.simibubi.create.content.kinetics.motor;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class CreativeMotorBlockEntity extends KineticBlockEntity {
    public static final int DEFAULT_SPEED = 16;

    /**
     * A plain number clamped to -256..256; Create's motor keeps it in a scroll-value behaviour
     * bounded by the configured maximum motor speed.
     */
    public final GeneratedSpeed generatedSpeed = new GeneratedSpeed();
    private Set<BlockPos> driven = new HashSet<>();

    public CreativeMotorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** The speed the motor is set to, in RPM (-256 to 256). */
    public static class GeneratedSpeed {
        private int value = DEFAULT_SPEED;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = Math.max(-256, Math.min(256, value));
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide())
            return;
        setSpeed(generatedSpeed.getValue());
        drive(generatedSpeed.getValue());
    }

    /**
     * Sets one shared speed and reaches past the front block only along chain-conveyor links;
     * Create spreads motor rotation through the whole kinetic network, with gear ratios.
     */
    private void drive(float rpm) {
        Set<BlockPos> reached = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(worldPosition.relative(getBlockState().getValue(CreativeMotorBlock.FACING)));
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            if (pos.equals(worldPosition) || !reached.add(pos)
                    || !(level.getBlockEntity(pos) instanceof KineticBlockEntity kinetic))
                continue;
            kinetic.setSpeed(rpm);
            if (kinetic instanceof ChainConveyorBlockEntity chain)
                for (BlockPos offset : chain.connections)
                    queue.add(pos.offset(offset));
        }
        for (BlockPos pos : driven)
            if (!reached.contains(pos) && level.getBlockEntity(pos) instanceof KineticBlockEntity kinetic)
                kinetic.setSpeed(0);
        driven = reached;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (level != null)
            drive(0);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putInt("GeneratedSpeed", generatedSpeed.getValue());
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        if (tag.contains("GeneratedSpeed"))
            generatedSpeed.setValue(tag.getInt("GeneratedSpeed"));
    }
}
