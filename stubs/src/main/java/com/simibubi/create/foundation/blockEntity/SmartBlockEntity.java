// Stand-in for Create's SmartBlockEntity: a block entity made of behaviours, ticked with a lazy tick every few ticks,
// initialized on its first tick, saved and synced through write/read.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SmartBlockEntity extends BlockEntity {
    @Nullable
    private Map<BehaviourType<?>, BlockEntityBehaviour> behaviours;
    private boolean initialized;
    private int lazyTickRate = 10;
    private int lazyTickCounter;

    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    // Behaviours are gathered on first use, once the subclass's own fields are set.
    private Map<BehaviourType<?>, BlockEntityBehaviour> behaviours() {
        if (behaviours == null) {
            List<BlockEntityBehaviour> list = new ArrayList<>();
            addBehaviours(list);
            behaviours = new LinkedHashMap<>();
            for (BlockEntityBehaviour behaviour : list)
                behaviours.put(behaviour.getType(), behaviour);
        }
        return behaviours;
    }

    public void initialize() {
        behaviours().values().forEach(BlockEntityBehaviour::initialize);
        lazyTick();
    }

    public void tick() {
        if (!initialized && hasLevel()) {
            initialized = true;
            lazyTickCounter = lazyTickRate;
            initialize();
        } else if (--lazyTickCounter <= 0) {
            lazyTickCounter = lazyTickRate;
            lazyTick();
        }
        behaviours().values().forEach(BlockEntityBehaviour::tick);
    }

    public void lazyTick() {
        behaviours().values().forEach(BlockEntityBehaviour::lazyTick);
    }

    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        behaviours().values().forEach(b -> b.write(tag, registries, clientPacket));
    }

    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        behaviours().values().forEach(b -> b.read(tag, registries, clientPacket));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        write(tag, registries, false);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        read(tag, registries, false);
    }

    /**
     * Builds the client tag only; Create's base class also returns a block entity data packet and
     * reads arriving update tags with clientPacket true, while this stub leaves both to vanilla,
     * so a client load goes through read with clientPacket false.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        write(tag, registries, true);
        return tag;
    }

    public void sendData() {
        if (level != null && !level.isClientSide())
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), 3);
    }

    public void notifyUpdate() {
        setChanged();
        sendData();
    }

    /** Called by IBE.onRemove when the block goes. */
    public void destroy() {
        behaviours().values().forEach(BlockEntityBehaviour::destroy);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<T> type) {
        return (T) behaviours().get(type);
    }

    public Collection<BlockEntityBehaviour> getAllBehaviours() {
        return behaviours().values();
    }
}
