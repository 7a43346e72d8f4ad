// Stand-in for Create's MovementContext: one actor block on a moving contraption, with its saved data and how it
// moved this tick.
package com.simibubi.create.content.contraptions.behaviour;

import com.simibubi.create.content.contraptions.Contraption;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class MovementContext {
    public Level world;
    public Contraption contraption;
    /** The block's place in the contraption's own grid. */
    public BlockPos localPos;
    public BlockState state;
    /** The actor's own data, kept while it moves. */
    public CompoundTag data = new CompoundTag();
    /** The block entity's saved data, written back to the block when the contraption stops. */
    public CompoundTag blockEntityData;
    /** World-space movement of the actor over the last tick. */
    public Vec3 motion = Vec3.ZERO;
    /** The same movement in the contraption's own frame. */
    public Vec3 relativeMotion = Vec3.ZERO;
    /** World-space centre of the actor; null before the first tick. */
    @Nullable
    public Vec3 position;
    @Nullable
    public Object temporaryData;
    public boolean disabled;
    public boolean stall;

    /**
     * Takes the block's parts separately; Create's constructor takes a StructureBlockInfo.
     */
    public MovementContext(Level world, BlockPos localPos, BlockState state, CompoundTag blockEntityData,
                           Contraption contraption) {
        this.world = world;
        this.localPos = localPos;
        this.state = state;
        this.blockEntityData = blockEntityData;
        this.contraption = contraption;
    }
}
