package com.obdavo.createmobfarming.content.mobgate;

import com.obdavo.createmobfarming.content.entityfilter.EntityFilter;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Owns every structural rule for placement, breaking, neighbour change,
 * and filter refresh: the state machine the {@link net.minecraft.world.level.block.Block}
 * hooks delegate to.
 */
public final class MobGateStructure {

    /** One gate group found during a scan: the rect plus what the anchor held. */
    private record Group(GateRect rect, BlockPos anchor, ItemStack filter) {}

    /**
     * Picks which group of {@code candidates} should keep the old anchor's
     * filter after a group is split. Largest area wins; ties broken by the
     * shared lowest-corner total ordering.
     */
    public static Optional<GateRect> chooseFilterHolder(Collection<GateRect> candidates) {
        // Reversing the corner order under max() means that, among equal areas, the group that
        // sorts first by lowest corner wins. An empty collection yields an empty Optional.
        return candidates.stream()
                .max(Comparator.comparingInt(GateRect::area)
                        .thenComparing(GateGroup.byLowestCorner().reversed()));
    }

    /** Recompute grouping after a gate at {@code pos} appears; drop displaced filters as items. */
    public static void onPlaced(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Regrouping runs only on the server. A position that no longer holds a gate is ignored.
        if (level.isClientSide || !(state.getBlock() instanceof MobGateBlock)) return;
        GatePlane plane = GatePlane.of(state.getValue(MobGateBlock.AXIS));
        // The scan covers a 5 by 5 window of cells on the plane, centred on pos. Only groups with
        // a cell inside that window take part in the merge.
        Collection<Group> existing = collectGroups(level, pos, plane, 2);
        List<GateRect> rects = new ArrayList<>(existing.stream().map(Group::rect).toList());
        // Merged groups are capped at MobGate.MAX_GATE_SIZE.
        List<GateRect> merged = GateGroup.mergeAll(rects, MobGate.MAX_GATE_SIZE);
        // The old groups go along so that each merged group can inherit one filter and drop the
        // rest.
        applyGroups(level, pos, plane, merged, existing);
    }

    /**
     * Split or re-elect groups around a removed gate. MUST be called before
     * the block actually leaves the level: the state machine queries the live
     * level for the holder's filter and the removed cell's computed rect.
     */
    public static void onRemoved(Level level, BlockPos pos, BlockState oldState) {
        if (level.isClientSide || !(oldState.getBlock() instanceof MobGateBlock)) return;
        // Without the block entity there is no anchor or size to split from, so nothing is
        // regrouped.
        if (!(level.getBlockEntity(pos) instanceof MobGateBlockEntity gate)) return;
        GatePlane plane = GatePlane.of(oldState.getValue(MobGateBlock.AXIS));
        GateRect oldRect = rectOf(plane, gate);

        // The filter is copied before the anchor is cleared, so it ends up either on the keeper's
        // anchor or as a dropped item, never on both.
        ItemStack filter = ItemStack.EMPTY;
        if (level.getBlockEntity(gate.getAnchorPos()) instanceof MobGateBlockEntity anchor) {
            filter = anchor.getFilterStack().copy();
            anchor.setFilterStack(ItemStack.EMPTY);
        }

        // Every remaining cell starts as its own 1 by 1 rect. A 2 by 2 group minus one cell leaves
        // three singles to merge again.
        GateRect.Cell removed = plane.cell(pos);
        List<GateRect> survivors = new ArrayList<>();
        for (GateRect.Cell cell : oldRect.cells()) {
            if (!cell.equals(removed)) survivors.add(GateRect.single(cell));
        }
        List<GateRect> merged = GateGroup.mergeAll(survivors, MobGate.MAX_GATE_SIZE);
        Optional<GateRect> keeper = chooseFilterHolder(merged);
        // No survivors means a lone gate was removed, so its filter drops at the removed position.
        if (keeper.isEmpty()) {
            dropFilter(level, pos, filter);
            return;
        }
        for (GateRect rect : merged) {
            // Only the keeper gets the filter; every other split-off group is written with an
            // empty stack.
            writeGroup(level, pos, plane, rect, rect.equals(keeper.get()) ? filter : ItemStack.EMPTY);
        }
    }

    /** Refresh locked state for the gate whose cell changed, groupwide. */
    public static void onNeighborChanged(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (level.isClientSide || !(state.getBlock() instanceof MobGateBlock)) return;
        if (!(level.getBlockEntity(pos) instanceof MobGateBlockEntity gate)) return;
        GatePlane plane = GatePlane.of(state.getValue(MobGateBlock.AXIS));
        GateRect rect = rectOf(plane, gate);
        // Lock is decided for the whole group at once, so power on any one cell locks every
        // member.
        boolean locked = computeLocked(level, pos, plane, rect);
        for (GateRect.Cell cell : rect.cells()) {
            BlockPos member = plane.pos(cell.u(), cell.v(), pos);
            BlockState memberState = level.getBlockState(member);
            // Members that already have the right lock state, or are not gates, are left
            // untouched.
            if (memberState.getBlock() instanceof MobGateBlock
                    && memberState.getValue(MobGateBlock.LOCKED) != locked) {
                // UPDATE_CLIENTS only sends the change to clients, so this write does not notify
                // neighbours again.
                level.setBlock(member, memberState.setValue(MobGateBlock.LOCKED, locked), Block.UPDATE_CLIENTS);
                if (level.getBlockEntity(member) instanceof MobGateBlockEntity memberGate) {
                    memberGate.invalidateMemo();
                }
            }
        }
    }

    /** Re-resolve the filter on every member of the group after the anchor's filter changes. */
    public static void refreshFilter(Level level, BlockPos anchorPos) {
        BlockState state = level.getBlockState(anchorPos);
        if (level.isClientSide || !(state.getBlock() instanceof MobGateBlock)) return;
        if (!(level.getBlockEntity(anchorPos) instanceof MobGateBlockEntity anchor)) return;
        GatePlane plane = GatePlane.of(state.getValue(MobGateBlock.AXIS));
        GateRect rect = rectOf(plane, anchor);
        // An empty filter stack resolves to null without calling read().
        EntityFilter resolved = anchor.getFilterStack().isEmpty()
                ? null
                : EntityFilterItem.read(anchor.getFilterStack());
        for (GateRect.Cell cell : rect.cells()) {
            BlockPos pos = plane.pos(cell.u(), cell.v(), anchorPos);
            // Cells that are not gates on this plane's axis are skipped.
            MobGateBlockEntity member = gateAt(level, pos, plane);
            if (member != null) member.setResolvedFilter(resolved);
        }
    }

    /** Read the group rect a gate belongs to on {@code plane}, as plane coordinates. */
    public static GateRect rectOf(GatePlane plane, MobGateBlockEntity gate) {
        BlockPos anchor = gate.getAnchorPos();
        // The anchor gives the rect's corner in plane coordinates; width and height come from the
        // gate itself.
        return new GateRect(plane.u(anchor), plane.v(anchor), gate.getGateWidth(), gate.getGateHeight());
    }

    /** Collect every distinct group within +/-{@code radius} cells of {@code origin}. */
    private static Collection<Group> collectGroups(Level level, BlockPos origin, GatePlane plane, int radius) {
        // Keying by rect means a group seen from several cells is recorded once. The linked map
        // keeps the scan order.
        Map<GateRect, Group> groups = new LinkedHashMap<>();
        int originU = plane.u(origin);
        int originV = plane.v(origin);
        for (int dv = -radius; dv <= radius; dv++) {
            for (int du = -radius; du <= radius; du++) {
                BlockPos pos = plane.pos(originU + du, originV + dv, origin);
                MobGateBlockEntity gate = gateAt(level, pos, plane);
                if (gate == null) continue;
                GateRect rect = rectOf(plane, gate);
                // The anchor is read only once per group, and its filter is copied so later writes
                // to the anchor do not change this snapshot.
                groups.computeIfAbsent(rect, key -> {
                    BlockPos anchor = gate.getAnchorPos();
                    BlockEntity anchorEntity = level.getBlockEntity(anchor);
                    // An anchor that is not a gate entity gives the group an empty filter.
                    ItemStack filter = anchorEntity instanceof MobGateBlockEntity anchorGate
                            ? anchorGate.getFilterStack().copy()
                            : ItemStack.EMPTY;
                    return new Group(key, anchor, filter);
                });
            }
        }
        return groups.values();
    }

    /**
     * Distribute old filters across merged groups. Each merged group keeps the
     * filter of the largest old filter-bearing group it contains; the other
     * filters drop as items.
     */
    private static void applyGroups(Level level, BlockPos reference, GatePlane plane,
                                    List<GateRect> merged, Collection<Group> before) {
        for (GateRect rect : merged) {
            // Contributors are old groups whose corner lies inside the merged rect and that hold a
            // filter. They are sorted largest area first, with ties broken by lowest corner.
            List<Group> contributors = before.stream()
                    .filter(group -> rect.contains(group.rect().u(), group.rect().v()))
                    .filter(group -> !group.filter().isEmpty())
                    .sorted(Comparator.<Group>comparingInt(group -> group.rect().area()).reversed()
                            .thenComparing(Group::rect, GateGroup.byLowestCorner()))
                    .toList();
            ItemStack kept = contributors.isEmpty() ? ItemStack.EMPTY : contributors.getFirst().filter();
            // Every filter but the first drops at its own old anchor, not at the placed gate.
            for (int i = 1; i < contributors.size(); i++) {
                dropFilter(level, contributors.get(i).anchor(), contributors.get(i).filter());
            }
            // The group is written even when no filter is kept, so sizes and connections always
            // refresh.
            writeGroup(level, reference, plane, rect, kept);
        }
    }

    /** The anchor cell (min u, min v) holds the filter; member cells get the resolved filter. */
    private static void writeGroup(Level level, BlockPos reference, GatePlane plane,
                                   GateRect rect, ItemStack filterStack) {
        BlockPos anchor = plane.pos(rect.u(), rect.v(), reference);
        EntityFilter resolved = filterStack.isEmpty() ? null : EntityFilterItem.read(filterStack);
        // Lock is computed once for the whole rect and applied to every cell.
        boolean locked = computeLocked(level, reference, plane, rect);
        for (GateRect.Cell cell : rect.cells()) {
            BlockPos pos = plane.pos(cell.u(), cell.v(), reference);
            MobGateBlockEntity gate = gateAt(level, pos, plane);
            if (gate == null) continue;
            // Only the anchor keeps the stack; members are cleared so the filter is held once.
            gate.setFilterStack(pos.equals(anchor) ? filterStack : ItemStack.EMPTY);
            gate.setResolvedFilter(resolved);
            // Every member records the same anchor and size, which rectOf later reads back.
            gate.setGroup(anchor, rect.width(), rect.height());
            updateConnections(level, pos, rect, cell, locked);
        }
    }

    /** Connection booleans are pure functions of (rect, cell, locked). */
    private static void updateConnections(Level level, BlockPos pos, GateRect rect, GateRect.Cell cell, boolean locked) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof MobGateBlock)) return;
        BlockState updated = state
                .setValue(MobGateBlock.LOCKED, locked)
                .setValue(MobGateBlock.CONNECT_U_NEG, cell.u() > rect.u())
                .setValue(MobGateBlock.CONNECT_U_POS, cell.u() < rect.maxU() - 1)
                .setValue(MobGateBlock.CONNECT_V_NEG, cell.v() > rect.v())
                .setValue(MobGateBlock.CONNECT_V_POS, cell.v() < rect.maxV() - 1);
        // Block states are shared instances, so an identity check finds an unchanged state and
        // skips the write.
        if (updated != state) level.setBlock(pos, updated, Block.UPDATE_CLIENTS);
    }

    /** Shared lock rule: any cell receiving signal locks the group. */
    private static boolean computeLocked(Level level, BlockPos reference, GatePlane plane, GateRect rect) {
        for (GateRect.Cell cell : rect.cells()) {
            // Stops at the first cell receiving a signal.
            if (level.hasNeighborSignal(plane.pos(cell.u(), cell.v(), reference))) return true;
        }
        return false;
    }

    /** The gate at {@code pos} if it is a gate block on {@code plane}'s axis. */
    @Nullable
    private static MobGateBlockEntity gateAt(Level level, BlockPos pos, GatePlane plane) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof MobGateBlock)) return null;
        Direction.Axis axis = state.getValue(MobGateBlock.AXIS);
        // A gate on another axis belongs to a different plane and never joins this group.
        if (axis != plane.axis()) return null;
        return level.getBlockEntity(pos) instanceof MobGateBlockEntity gate ? gate : null;
    }

    private static void dropFilter(Level level, BlockPos pos, ItemStack stack) {
        // Empty stacks are never spawned as items.
        if (!stack.isEmpty()) Block.popResource(level, pos, stack);
    }

    private MobGateStructure() {}
}
