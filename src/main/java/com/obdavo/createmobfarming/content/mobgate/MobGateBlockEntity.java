package com.obdavo.createmobfarming.content.mobgate;

import com.obdavo.createmobfarming.content.entityfilter.EntityFilter;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilterItem;
import com.obdavo.createmobfarming.content.entityfilter.EntityMatchContext;
import com.obdavo.createmobfarming.foundation.CMFLang;
import com.obdavo.createmobfarming.registry.CMFBlockEntities;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A Mob Gate block's brain. Each block holds its own copy of its group's shared data — the filter
 * stack, the group anchor position and the rect dimensions — so {@link #resolvedFilter} /
 * {@link #allowsPassage} answer from purely local state, with no cross-block lookups on the hot
 * path.
 */
public class MobGateBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {

    /**
     * These keys name the saved NBT fields; read falls back to defaults for any key it does not
     * find, so renaming one resets that value in already saved blocks.
     */
    private static final String FILTER_KEY = "Filter";
    private static final String RESOLVED_KEY = "ResolvedFilter";
    private static final String ANCHOR_KEY = "AnchorOffset";
    private static final String WIDTH_KEY = "GateWidth";
    private static final String HEIGHT_KEY = "GateHeight";
    private static final String GROUPED_KEY = "Grouped";

    /** The installed filter item (copy). */
    private ItemStack filterStack = ItemStack.EMPTY;
    /** Decoded {@link #filterStack}; null when {@link #filterStack} is empty. */
    @Nullable
    private EntityFilter resolvedFilter;

    /** Group anchor position. Self for ungrouped. */
    private BlockPos anchorPos;
    /**
     * Width and height are always at least 1 after read, which clamps a missing or zero entry up
     * to a single block.
     */
    private int gateWidth = 1;
    private int gateHeight = 1;

    /** Whether this block has run structure initialization since placement. */
    private boolean grouped;

    // Per-entity memo: the passage verdict changes when the lock state or the filter changes, both
    // of which invalidate the memo. Entries are keyed on entity id + game time.
    private int memoEntityId = -1;
    /**
     * Together with an entity id of -1, this start value matches no real entity and tick, so the
     * first query always evaluates.
     */
    private long memoTick = Long.MIN_VALUE;
    private boolean memoResult;

    public MobGateBlockEntity(BlockPos pos, BlockState state) {
        super(CMFBlockEntities.MOB_GATE.get(), pos, state);
        anchorPos = pos;
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviours.add(new MobGateFilterBehaviour(this));
    }

    @Override
    public void initialize() {
        super.initialize();
        // Grouping runs once per block, on the server only; grouped is saved, so reloading a chunk
        // does not regroup. The flag is set and marked dirty before onPlaced runs.
        if (level != null && !level.isClientSide && !grouped) {
            grouped = true;
            setChanged();
            MobGateStructure.onPlaced(level, worldPosition);
        }
    }

    // ---- Group accessors ----

    public BlockPos getAnchorPos() {
        return anchorPos;
    }

    public boolean isAnchor() {
        return anchorPos.equals(worldPosition);
    }

    public int getGateWidth() {
        return gateWidth;
    }

    public int getGateHeight() {
        return gateHeight;
    }

    /** Called by {@link MobGateStructure} when grouping changes. */
    public void setGroup(BlockPos anchor, int width, int height) {
        this.anchorPos = anchor;
        this.gateWidth = width;
        this.gateHeight = height;
        // notifyUpdate pushes the new anchor and size to the client copy, which the goggle size
        // line and slot placement read.
        invalidateMemo();
        notifyUpdate();
    }

    // ---- Filter accessors ----

    public ItemStack getFilterStack() {
        return filterStack;
    }

    /**
     * Set this group member's local copy of the installed filter and decode it.
     */
    public void setFilterStack(ItemStack stack) {
        this.filterStack = stack;
        // An empty stack clears the decoded filter to null. A non-empty one is decoded here once,
        // so passage checks never read the item.
        setResolvedFilter(stack.isEmpty() ? null : EntityFilterItem.read(stack));
    }

    @Nullable
    public EntityFilter getResolvedFilter() {
        return resolvedFilter;
    }

    public void setResolvedFilter(@Nullable EntityFilter filter) {
        this.resolvedFilter = filter;
        invalidateMemo();
        notifyUpdate();
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        return CMFLang.forGoggles(tooltip, getBlockState().getBlock().getName(),
            MobGateOverlay.describe(this));
    }

    // ---- Hot path ----

    /** Drop the per-entity memo. Called whenever the verdict inputs change. */
    public void invalidateMemo() {
        memoEntityId = -1;
        memoTick = Long.MIN_VALUE;
    }

    /**
     * Whether {@code entity} may pass through this block. Living entities are answered from a
     * per-entity memo keyed on entity id + game tick. Non-living entities skip the cache entirely.
     */
    public boolean allowsPassage(Entity entity) {
        // Non-living entities bypass the memo and never overwrite it, so a cached verdict for a
        // living entity survives them.
        if (!(entity instanceof LivingEntity)) {
            return evaluatePassage(entity);
        }

        // Without a level the time is 0, so a hit then depends only on the entity id until the
        // memo is dropped.
        long now = level == null ? 0 : level.getGameTime();
        // Only the most recent living entity is remembered. A second entity checked in the same
        // tick evicts the first; repeated checks of one entity within a tick reuse the verdict.
        if (entity.getId() == memoEntityId && now == memoTick) {
            return memoResult;
        }

        boolean allowed = evaluatePassage(entity);
        memoEntityId = entity.getId();
        memoTick = now;
        memoResult = allowed;
        return allowed;
    }

    /** The actual passage logic behind {@link #allowsPassage}; falls through to {@link GateCollision}. */
    public boolean evaluatePassage(Entity entity) {
        boolean locked = getBlockState().getValue(MobGateBlock.LOCKED);
        // Non-living entities reach GateCollision with a null context.
        EntityMatchContext context = entity instanceof LivingEntity living ? EntityMatchContext.of(living) : null;
        return GateCollision.passes(locked, resolvedFilter, context);
    }

    // ---- Persistence ----

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        if (!filterStack.isEmpty()) {
            tag.put(FILTER_KEY, filterStack.save(registries));
        }
        if (resolvedFilter != null) {
            // The decoded filter is saved beside the stack and read restores it from this key. If
            // encoding yields nothing, the key is left out and read leaves the filter null.
            EntityFilter.CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), resolvedFilter)
                .resultOrPartial()
                .ifPresent(encoded -> tag.put(RESOLVED_KEY, encoded));
        }
        // The anchor is stored relative to this block; an anchor at (10,64,5) seen from (12,64,5)
        // is saved as [-2,0,0].
        BlockPos offset = anchorPos.subtract(worldPosition);
        tag.putIntArray(ANCHOR_KEY, new int[] { offset.getX(), offset.getY(), offset.getZ() });
        tag.putInt(WIDTH_KEY, gateWidth);
        tag.putInt(HEIGHT_KEY, gateHeight);
        tag.putBoolean(GROUPED_KEY, grouped);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        filterStack = tag.contains(FILTER_KEY)
            ? ItemStack.parseOptional(registries, tag.getCompound(FILTER_KEY))
            : ItemStack.EMPTY;

        // Reset first so that a tag without the key, or one that fails to parse, leaves no stale
        // filter behind.
        resolvedFilter = null;
        if (tag.contains(RESOLVED_KEY)) {
            Tag encoded = tag.get(RESOLVED_KEY);
            resolvedFilter = EntityFilter.CODEC
                .parse(registries.createSerializationContext(NbtOps.INSTANCE), encoded)
                .resultOrPartial()
                .orElse(null);
        }

        int[] offset = tag.getIntArray(ANCHOR_KEY);
        // A missing or malformed offset makes this block its own anchor.
        anchorPos = offset.length == 3
            ? worldPosition.offset(offset[0], offset[1], offset[2])
            : worldPosition;
        gateWidth = Math.max(1, tag.getInt(WIDTH_KEY));
        gateHeight = Math.max(1, tag.getInt(HEIGHT_KEY));
        grouped = tag.getBoolean(GROUPED_KEY);
        // Loaded data may change the filter, so any cached verdict is dropped.
        invalidateMemo();
    }
}
