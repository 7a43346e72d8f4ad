// Stand-in for Minecraft's Level: a world kept in maps (block states, block entities, entities), with block and
// neighbour updates, redstone signals, entity and collision queries, and the host's tick. A client level is a view of
// the server level's contents.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    // How deep shape updates may chain from one block change.
    private static final int UPDATE_LIMIT = 512;
    // The game's neighbour update order.
    private static final Direction[] UPDATE_ORDER = {
            Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final Contents contents;
    @Nullable
    private DamageSources damageSources;

    /** What the world holds; a server level and the client level viewing it share one. */
    private static final class Contents {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
        final List<Entity> entities = new ArrayList<>();
        long gameTime;
    }

    /** A new empty world, or, given {@code viewed}, a view of that level's world. */
    protected Level(boolean clientSide, @Nullable Level viewed) {
        this.isClientSide = clientSide;
        this.contents = viewed == null ? new Contents() : viewed.contents;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public long getGameTime() {
        return contents.gameTime;
    }

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.get();
    }

    public DamageSources damageSources() {
        if (damageSources == null) {
            damageSources = new DamageSources(registryAccess());
        }
        return damageSources;
    }

    /** Every chunk of this world is loaded; only heights outside the world are not. */
    @Override
    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() < MAX_Y;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    public LevelChunk getChunk(int chunkX, int chunkZ) {
        Map<BlockPos, BlockEntity> inChunk = new LinkedHashMap<>();
        contents.blockEntities.forEach((pos, blockEntity) -> {
            if (SectionPos.blockToSectionCoord(pos.getX()) == chunkX
                    && SectionPos.blockToSectionCoord(pos.getZ()) == chunkZ) {
                inChunk.put(pos, blockEntity);
            }
        });
        return new LevelChunk(inChunk);
    }

    // --- Blocks ---

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = contents.blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return contents.blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) {
            return;
        }
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity old = contents.blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = contents.blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, UPDATE_LIMIT);
    }

    /**
     * Changes a block as the game does: the old state's onRemove, the new state's onPlace, the block entity made
     * (or kept) for the new block, then neighbour updates (flag 1) and shape updates (unless flag 16).
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int updateLimit) {
        if (!isLoaded(pos)) {
            return false;
        }
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            contents.blocks.remove(pos);
        } else {
            contents.blocks.put(pos, state);
        }
        if (!isClientSide) {
            old.onRemove(this, pos, state, false);
            state.onPlace(this, pos, old, false);
        } else if (old.hasBlockEntity() && !old.is(state.getBlock())) {
            removeBlockEntity(pos);
        }
        if (state.hasBlockEntity() && getBlockState(pos) == state) {
            BlockEntity blockEntity = getBlockEntity(pos);
            if (blockEntity == null || !blockEntity.getType().isValid(state)) {
                blockEntity = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (blockEntity != null) {
                    setBlockEntity(blockEntity);
                }
            } else {
                blockEntity.setBlockState(state);
            }
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, old.getBlock());
            if (!isClientSide && state.hasAnalogOutputSignal()) {
                updateNeighbourForOutputSignal(pos, state.getBlock());
            }
        }
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && updateLimit > 0) {
            for (Direction direction : UPDATE_ORDER) {
                BlockPos neighborPos = pos.relative(direction);
                BlockState neighbor = getBlockState(neighborPos);
                BlockState updated = neighbor.updateShape(direction.getOpposite(), state, this, neighborPos, pos);
                if (updated != neighbor) {
                    setBlock(neighborPos, updated, flags & ~Block.UPDATE_NEIGHBORS, updateLimit - 1);
                }
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Calls neighborChanged on the six blocks around {@code pos}. */
    public void updateNeighborsAt(BlockPos pos, Block sourceBlock) {
        for (Direction direction : UPDATE_ORDER) {
            neighborChanged(pos.relative(direction), sourceBlock, pos);
        }
    }

    public void neighborChanged(BlockPos pos, Block sourceBlock, BlockPos sourcePos) {
        if (!isClientSide) {
            getBlockState(pos).handleNeighborChanged(this, pos, sourceBlock, sourcePos, false);
        }
    }

    /** Tells the comparators beside {@code pos}, or behind a block beside it, that its output may have changed. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        for (Direction direction : UPDATE_ORDER) {
            if (direction.getAxis().isVertical()) {
                continue;
            }
            BlockPos next = pos.relative(direction);
            if (!getBlockState(next).isAir() && !getBlockState(next).is(Blocks.COMPARATOR)) {
                next = next.relative(direction);
            }
            if (getBlockState(next).is(Blocks.COMPARATOR)) {
                neighborChanged(next, block, pos);
            }
        }
    }

    /** The client level is a view of the server level: there is nothing to send. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Fluids do not flow here, so their ticks are not kept. */
    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
    }

    // --- Redstone ---

    /** The signal the block at {@code pos} gives out towards {@code direction}'s opposite. */
    public int getSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        return getBestNeighborSignal(pos) > 0;
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            best = Math.max(best, getSignal(pos.relative(direction), direction));
        }
        return best;
    }

    // --- Entities ---

    public boolean addFreshEntity(Entity entity) {
        for (Entity present : contents.entities) {
            if (present == entity || !present.isRemoved() && present.getUUID().equals(entity.getUUID())) {
                return false;
            }
        }
        contents.entities.add(entity);
        return true;
    }

    /** The entities in the world that are not removed. */
    public List<Entity> getAllEntities() {
        return contents.entities.stream().filter(entity -> !entity.isRemoved()).toList();
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity entity : getAllEntities()) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return getEntities(except, box, entity -> true);
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : contents.entities) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box)
                    && predicate.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getEntities(null, box)) {
            if (type.isInstance(entity) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    // --- Collisions ---

    /** The collision shapes, moved into place, of the blocks that reach into {@code box}. */
    public List<VoxelShape> getBlockCollisions(@Nullable Entity entity, AABB box) {
        CollisionContext context = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        List<VoxelShape> shapes = new ArrayList<>();
        // One block of margin: a shape may stick out of its own block (fences, walls).
        for (int x = Mth.floor(box.minX) - 1; x <= Mth.floor(box.maxX) + 1; x++) {
            for (int y = Mth.floor(box.minY) - 1; y <= Mth.floor(box.maxY) + 1; y++) {
                for (int z = Mth.floor(box.minZ) - 1; z <= Mth.floor(box.maxZ) + 1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = getBlockState(pos);
                    if (state.isAir()) {
                        continue;
                    }
                    VoxelShape shape = state.getCollisionShape(this, pos, context).move(x, y, z);
                    if (shape.toAabbs().stream().anyMatch(part -> part.intersects(box))) {
                        shapes.add(shape);
                    }
                }
            }
        }
        return shapes;
    }

    /** Whether {@code box} is free of block collisions for {@code entity}. */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        return getBlockCollisions(entity, box).isEmpty();
    }

    // --- Sounds (nothing is played) ---

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
                          float pitch) {
    }

    public void playSound(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
    }

    // --- Host ---

    /**
     * Host: one game tick. Game time moves on, each block entity runs the ticker its block gives, then each entity
     * ticks (passengers after their vehicle) with EntityTickEvent.Post after it; removed entities are dropped.
     */
    public void tick() {
        contents.gameTime++;
        for (BlockEntity blockEntity : List.copyOf(contents.blockEntities.values())) {
            BlockState state = getBlockState(blockEntity.getBlockPos());
            if (!blockEntity.isRemoved() && state.getBlock() instanceof EntityBlock block) {
                tickBlockEntity(block, state, blockEntity);
            }
        }
        for (Entity entity : List.copyOf(contents.entities)) {
            if (!entity.isPassenger()) {
                tickEntity(entity);
            }
        }
        contents.entities.removeIf(Entity::isRemoved);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, BlockState state, T blockEntity) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
    }

    private void tickEntity(Entity entity) {
        if (entity.isRemoved()) {
            return;
        }
        entity.tick();
        NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        for (Entity passenger : List.copyOf(entity.getPassengers())) {
            tickEntity(passenger);
        }
    }
}
