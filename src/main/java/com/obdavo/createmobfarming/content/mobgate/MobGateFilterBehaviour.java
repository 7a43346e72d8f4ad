package com.obdavo.createmobfarming.content.mobgate;

import com.obdavo.createmobfarming.content.entityfilter.EntityFilterItem;
import com.obdavo.createmobfarming.content.entityfilter.FilterSlot;
import com.simibubi.create.AllItems;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;

import javax.annotation.Nullable;

import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Activates {@link FilterSlot} on Mob Gate blocks. The filter itself lives on the group's anchor
 * block, so the whole group shares one slot wherever it is reached. The slot sits on the faces
 * along the gate's axis and is shifted across the face plane to the group's slot cell.
 *
 * Value settings are not used; the slot only takes filter items.
 */
public class MobGateFilterBehaviour extends BlockEntityBehaviour implements ValueSettingsBehaviour, FilterSlot {

    public static final BehaviourType<MobGateFilterBehaviour> TYPE = new BehaviourType<>();

    private final ValueBoxTransform slot;

    public MobGateFilterBehaviour(MobGateBlockEntity blockEntity) {
        super(blockEntity);
        slot = new GateFaceSlot();
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    @Override
    public ValueBoxTransform getSlotPositioning() {
        return slot;
    }

    @Override
    public boolean isActive() {
        // The slot itself decides visibility (see #testHit); the value-box plumbing stays open.
        return true;
    }

    @Override
    public boolean testHit(Vec3 hit) {
        BlockPos pos = getPos();
        // The slot transform expects the hit relative to the block's lower corner, so the block
        // position is subtracted from the world hit.
        return slot.testHit(getWorld(), pos, blockEntity.getBlockState(), hit.subtract(Vec3.atLowerCornerOf(pos)));
    }

    @Override
    public boolean acceptsValueSettings() {
        return false;
    }

    @Override
    public ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult) {
        return null;
    }

    @Override
    public void setValueSettings(Player player, ValueSettings valueSetting, boolean ctrlDown) {
    }

    @Override
    public ValueSettings getValueSettings() {
        return new ValueSettings(0, 0);
    }

    @Override
    public boolean bypassesInput(ItemStack mainhandItem) {
        // Wrench use keeps its normal behaviour instead of going to the slot.
        return AllItems.WRENCH.isIn(mainhandItem);
    }

    @Override
    public MutableComponent getSlotLabel() {
        return Component.translatable("createmobfarming.mob_gate.filter_slot");
    }

    @Override
    public MutableComponent getSlotTip() {
        return Component.translatable("createmobfarming.mob_gate.filter_slot.tip");
    }

    @Override
    public ItemStack getFilter() {
        // Every member reads the anchor's stack, so all blocks in a group report the same filter.
        MobGateBlockEntity anchor = anchor();
        return anchor == null ? ItemStack.EMPTY : anchor.getFilterStack();
    }

    /**
     * Only the block whose cell is the rect's slot cell draws the filter, so a group shows it
     * once.
     */
    public boolean drawsFilter() {
        GatePlane plane = plane();
        GateRect rect = rect();
        return plane != null && rect != null && rect.slot(plane.isUpright()).cell().equals(plane.cell(getPos()));
    }

    @Override
    public BlockPos getOutlineAnchor() {
        // The anchor owns the filter, so the selection outline is anchored on it.
        MobGateBlockEntity gate = gate();
        return gate == null ? getPos() : gate.getAnchorPos();
    }

    @Override
    public void onShortInteract(Player player, InteractionHand hand, Direction side, BlockHitResult hitResult) {
        Level level = getWorld();
        if (level == null) {
            return;
        }
        // The swap always targets the anchor, whichever member was clicked.
        swapFilter(level, anchor(), player, hand);
    }

    /**
     * Swap the filter item between the player's hand and the group's slot, returning the old one
     * to the player's inventory. A non-filter stack never enters -- the slot cannot silently eat an
     * unrelated item. A failed attempt leaves both hands untouched and returns {@code false}, so
     * callers may fall through to normal item use.
     */
    public static boolean swapFilter(Level level, @Nullable MobGateBlockEntity anchor, Player player,
        InteractionHand hand) {
        if (anchor == null) {
            return false;
        }
        ItemStack inHand = player.getItemInHand(hand);
        // A held item that is not a filter is refused before anything moves.
        if (!inHand.isEmpty() && !EntityFilterItem.isFilter(inHand)) {
            return false;
        }
        // An empty hand on an empty slot does nothing and returns false, so normal item use can
        // proceed.
        if (inHand.isEmpty() && anchor.getFilterStack().isEmpty()) {
            return false;
        }
        // The client only reports success; the server performs the actual swap.
        if (level.isClientSide) {
            return true;
        }
        // Copied before the hand is shrunk, since shrinking the held stack would otherwise shrink
        // the inserted one too.
        ItemStack toInsert = inHand.copy();
        ItemStack old = anchor.getFilterStack();
        if (!old.isEmpty()) {
            // The old filter goes back as a copy, because the anchor's stack is replaced right
            // after.
            player.getInventory().placeItemBackInInventory(old.copy());
        }
        if (!toInsert.isEmpty()) {
            // Exactly one item goes into the slot; creative players keep their held stack.
            toInsert.setCount(1);
            if (!player.isCreative()) {
                inHand.shrink(1);
            }
        }
        anchor.setFilterStack(toInsert);
        // Propagate the new filter to the rest of the group.
        MobGateStructure.refreshFilter(level, anchor.getBlockPos());
        // With a null player the sound plays for everyone nearby, including the player who
        // clicked.
        level.playSound(null, anchor.getBlockPos(), SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.25f, 1.0f);
        return true;
    }

    /** The group anchor's block entity -- the filter's single home -- or the local one if unloaded. */
    @Nullable
    private MobGateBlockEntity anchor() {
        Level level = getWorld();
        MobGateBlockEntity gate = gate();
        if (level == null || gate == null) {
            return null;
        }
        // If no gate is found at the anchor position, this block's own entity stands in so the
        // slot still works.
        return level.getBlockEntity(gate.getAnchorPos()) instanceof MobGateBlockEntity anchorGate
            ? anchorGate : gate;
    }

    @Nullable
    private MobGateBlockEntity gate() {
        // A state without AXIS counts as no gate, so later getValue calls on AXIS cannot fail.
        return blockEntity instanceof MobGateBlockEntity gate && gate.getBlockState().hasProperty(MobGateBlock.AXIS)
            ? gate : null;
    }

    @Nullable
    private GatePlane plane() {
        MobGateBlockEntity gate = gate();
        return gate == null ? null : GatePlane.of(gate.getBlockState().getValue(MobGateBlock.AXIS));
    }

    @Nullable
    private GateRect rect() {
        MobGateBlockEntity gate = gate();
        GatePlane plane = plane();
        return gate == null || plane == null ? null : MobGateStructure.rectOf(plane, gate);
    }

    /** The face-plane offset from this block's centre to the group's filter slot cell. */
    private Vec3 slotShift() {
        GatePlane plane = plane();
        GateRect rect = rect();
        if (plane == null || rect == null) {
            return Vec3.ZERO;
        }
        BlockPos pos = getPos();
        GateRect.Slot slot = rect.slot(plane.isUpright());
        // The 0.5 turns the block's corner coordinate into its centre, where the slot box sits. A
        // slot u of 2.5 with the block at u 1 gives du = 1.0, one block along positive u.
        double du = slot.u() - plane.u(pos) - 0.5;
        double dv = slot.v() - plane.v(pos) - 0.5;
        return Vec3.atLowerCornerOf(plane.positiveU().getNormal()).scale(du)
            .add(Vec3.atLowerCornerOf(plane.positiveV().getNormal()).scale(dv));
    }

    /** The filter slot on the gate faces, moved across the face plane to the group's slot cell. */
    private final class GateFaceSlot extends ValueBoxTransform.Sided {

        @Override
        protected Vec3 getSouthLocation() {
            return VecHelper.voxelSpace(8, 8, GateGeometry.SLOT_OFFSET);
        }

        @Override
        public Vec3 getLocalOffset(LevelAccessor level, BlockPos pos, BlockState state) {
            Vec3 offset = super.getLocalOffset(level, pos, state);
            // A null offset is passed through unchanged; the shift is only added to a real
            // position.
            return offset == null ? null : offset.add(slotShift());
        }

        @Override
        protected boolean isSideActive(BlockState state, Direction direction) {
            // Only the two faces whose direction lies on the block's AXIS carry the slot.
            return state.hasProperty(MobGateBlock.AXIS) && direction.getAxis() == state.getValue(MobGateBlock.AXIS);
        }
    }
}
