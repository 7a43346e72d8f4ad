package com.obdavo.createmobfarming.content.entityobserver;

import com.obdavo.createmobfarming.content.entityfilter.EntityFilterItem;
import com.obdavo.createmobfarming.content.entityfilter.FilterSlot;
import com.simibubi.create.AllItems;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.CenteredSideValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsBoard;

import javax.annotation.Nullable;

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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The observer's single filter slot, surfaced as a {@link ValueSettingsBehaviour} so it gets an in-world slot. It
 * offers no value board (a filter is a whole stack, not a number).
 *
 * <p>Server-authoritative: the click handlers mutate the block entity, and the synced block entity drives the client
 * display.
 */
public class EntityObserverFilterBehaviour extends BlockEntityBehaviour implements ValueSettingsBehaviour, FilterSlot {
	public static final BehaviourType<EntityObserverFilterBehaviour> TYPE = new BehaviourType<>();

	private final ValueBoxTransform slot;

	public EntityObserverFilterBehaviour(EntityObserverBlockEntity observer) {
		super(observer);
		// The slot may sit on any face except the one the observer is facing.
		slot = new CenteredSideValueBoxTransform((state, d) -> {
			if (!state.hasProperty(EntityObserverBlock.FACING)) {
				// A state without FACING allows the slot on every face.
				return true;
			}
			return d != state.getValue(EntityObserverBlock.FACING);
		});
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
		return true;
	}

	@Override
	public boolean testHit(Vec3 hit) {
		BlockPos pos = getPos();
		// The transform expects block-local coordinates, so the hit is shifted by the block's
		// lower corner.
		return slot.testHit(getWorld(), pos, blockEntity.getBlockState(), hit.subtract(Vec3.atLowerCornerOf(pos)));
	}

	@Override
	public boolean acceptsValueSettings() {
		return false; // a slot, not a number - no rows
	}

	@Override
	public ValueSettingsBoard createBoard(Player player, BlockHitResult hitResult) {
		// Never reached while acceptsValueSettings is false.
		return null;
	}

	@Override
	public void setValueSettings(Player player, ValueSettingsBehaviour.ValueSettings valueSetting, boolean ctrlDown) {
	}

	@Override
	public ValueSettingsBehaviour.ValueSettings getValueSettings() {
		// A fixed 0/0, since the slot holds a stack, not a number.
		return new ValueSettingsBehaviour.ValueSettings(0, 0);
	}

	// A held wrench bypasses the slot's input handling.
	@Override
	public boolean bypassesInput(ItemStack mainhandItem) {
		return AllItems.WRENCH.isIn(mainhandItem);
	}

	// --- FilterSlot ---

	@Override
	public MutableComponent getSlotLabel() {
		return Component.translatable("createmobfarming.entity_observer.filter_slot");
	}

	@Override
	public MutableComponent getSlotTip() {
		return Component.translatable("createmobfarming.entity_observer.filter_slot.tip");
	}

	@Override
	public BlockPos getOutlineAnchor() {
		return getPos();
	}

	@Override
	public ItemStack getFilter() {
		EntityObserverBlockEntity observer = observer();
		return observer == null ? ItemStack.EMPTY : observer.getFilterStack();
	}

	@Override
	public void onShortInteract(Player player, InteractionHand hand, Direction side, BlockHitResult hitResult) {
		Level level = getWorld();
		if (level == null) {
			return;
		}
		// The result is ignored; a declined swap simply does nothing.
		swapFilter(level, observer(), player, hand);
	}

	/**
	 * Swaps the player's held item with the installed filter: the installed filter returns to the player's inventory,
	 * and one of the held entity-filter items becomes the filter (an empty hand just extracts). Returns true when the
	 * swap was applied. Server-authoritative; a client call predicts success without mutating.
	 */
	public static boolean swapFilter(Level level, @Nullable EntityObserverBlockEntity observer, Player player, InteractionHand hand) {
		if (observer == null) {
			return false;
		}
		ItemStack inHand = player.getItemInHand(hand);
		// Only the entity-filter item installs and an empty hand extracts; anything else passes through.
		if (!inHand.isEmpty() && !EntityFilterItem.isFilter(inHand)) {
			return false;
		}
		// An empty hand over an empty slot has nothing to swap.
		if (inHand.isEmpty() && observer.getFilterStack().isEmpty()) {
			return false;
		}
		if (level.isClientSide) {
			// The client predicts success after the same checks but leaves the state to the server
			// sync.
			return true;
		}

		// Copied before the shrink below, so reducing the hand does not alter the installed stack.
		ItemStack toInstall = inHand.copy();
		ItemStack returned = observer.getFilterStack();
		if (!returned.isEmpty()) {
			player.getInventory()
				.placeItemBackInInventory(returned.copy());
		}
		if (!toInstall.isEmpty()) {
			// Exactly one filter is installed. A hand of 5 leaves 4, and creative mode keeps all
			// 5.
			toInstall.setCount(1);
			if (!player.isCreative()) {
				inHand.shrink(1);
			}
		}
		// An empty hand installs ItemStack.EMPTY, which clears the filter.
		observer.setFilterStack(toInstall);
		// A null player plays the sound to everyone nearby, including the clicker.
		level.playSound(null, observer.getBlockPos(), SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.25f, 1);
		return true;
	}

	@Nullable
	private EntityObserverBlockEntity observer() {
		return blockEntity instanceof EntityObserverBlockEntity observer ? observer : null;
	}
}
