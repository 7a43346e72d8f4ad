// Stand-in for Create's Contraption: the blocks a contraption entity carries, its actors and its mounted item
// storage.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public class Contraption {
    @Nullable
    public AbstractContraptionEntity entity;
    public boolean stalled;

    public record BlockInfo(BlockPos localPos, BlockState state, CompoundTag blockEntityData) {
    }

    private final Map<BlockPos, BlockInfo> blocks = new LinkedHashMap<>();
    private final List<MovementContext> actors = new ArrayList<>();
    private final MountedStorage storage = new MountedStorage();

    /** Adds a block at its place in the contraption's grid. */
    public void addBlock(BlockPos localPos, BlockState state, CompoundTag blockEntityData) {
        blocks.put(localPos.immutable(), new BlockInfo(localPos.immutable(), state, blockEntityData));
    }

    /** Takes the block at {@code worldPos} out of the level, with its block entity's data, as {@code localPos}. */
    public void capture(Level level, BlockPos worldPos, BlockPos localPos) {
        BlockEntity be = level.getBlockEntity(worldPos);
        CompoundTag data = be == null ? new CompoundTag() : be.saveWithoutMetadata(level.registryAccess());
        addBlock(localPos, level.getBlockState(worldPos), data);
        level.removeBlock(worldPos, false);
    }

    public Map<BlockPos, BlockInfo> getBlocks() {
        return blocks;
    }

    public List<MovementContext> getActors() {
        return actors;
    }

    // A MovementContext for each block with a movement behaviour, made once the contraption is in a level.
    void createActors(Level level) {
        actors.clear();
        for (BlockInfo info : blocks.values())
            if (MovementBehaviour.REGISTRY.get(info.state()) != null)
                actors.add(new MovementContext(level, info.localPos(), info.state(), info.blockEntityData(), this));
    }

    public MountedStorage getStorage() {
        return storage;
    }

    /** The item storage mounted on the contraption, as one handler of all its slots. */
    public static class MountedStorage {
        private ItemStackHandler items = new ItemStackHandler(0);

        /** Host: mounts storage with this many slots. */
        public void mount(int slots) {
            items = new ItemStackHandler(slots);
        }

        public ItemStackHandler getAllItems() {
            return items;
        }
    }
}
