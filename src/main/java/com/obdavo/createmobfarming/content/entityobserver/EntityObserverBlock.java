/*
 * Defines the observer as a six-way facing block whose direction comes from where the placer looks
 * and follows rotate and mirror. The work is done elsewhere: the filter behaviour's swapFilter
 * installs and extracts filters, the block entity recounts after a wrench turn, and the screen
 * handle opens the config screen. The comparator reads the block entity's cached signal and does
 * not rescan.
 */
package com.obdavo.createmobfarming.content.entityobserver;

import com.obdavo.createmobfarming.content.entityfilter.EntityFilterItem;
import com.obdavo.createmobfarming.registry.CMFBlockEntities;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The entity observer: a facing block that counts the living entities matching its filter in the volume in front of
 * it, and reports that count as a comparator signal.
 */
public class EntityObserverBlock extends Block implements IBE<EntityObserverBlockEntity>, IWrenchable {
	/**
	 * simpleCodec rebuilds the block from its properties alone, since the block holds no other
	 * fields to encode.
	 */
	public static final MapCodec<EntityObserverBlock> CODEC = simpleCodec(EntityObserverBlock::new);

	/**
	 * The block entity and the filter slot both read this property, and fall back to other
	 * behaviour when a state lacks it.
	 */
	public static final DirectionProperty FACING = BlockStateProperties.FACING;

	public EntityObserverBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// NORTH matches the fallback the block entity uses when the property is absent.
		registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
	}

	@Override
	protected MapCodec<? extends Block> codec() {
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// The watched box extends outward from the face in this direction, so placing while
		// looking north watches the area past the block to the north.
		return defaultBlockState().setValue(FACING, context.getNearestLookingDirection());
	}

	@Override
	protected BlockState rotate(BlockState state, Rotation rotation) {
		return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
	}

	@Override
	protected BlockState mirror(BlockState state, Mirror mirror) {
		return state.setValue(FACING, mirror.mirror(state.getValue(FACING)));
	}

	// Wrench rotation: when IWrenchable actually changes the block's state we recount, because rotating the block
	// moves the watched volume.
	@Override
	public InteractionResult onWrenched(BlockState state, UseOnContext context) {
		InteractionResult result = IWrenchable.super.onWrenched(state, context);
		// A failed wrench turn leaves the facing unchanged, so it skips the scan; recount also
		// does nothing on the client.
		if (result.consumesAction()) {
			withBlockEntityDo(context.getLevel(), context.getClickedPos(), EntityObserverBlockEntity::recount);
		}
		return result;
	}

	// An entity-filter item in hand swaps the installed filter (the displaced one is returned to the player); anything
	// else falls through to the default block interaction.
	@Override
	protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
		BlockHitResult hitResult) {
		if (!EntityFilterItem.isFilter(stack)) {
			return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
		}
		// On the client, swapFilter reports success without changing anything, so both sides take
		// the success path; a false result, such as no block entity, falls back to default
		// handling.
		return EntityObserverFilterBehaviour.swapFilter(level, getBlockEntity(level, pos), player, hand)
			? ItemInteractionResult.sidedSuccess(level.isClientSide)
			: ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
		EntityObserverBlockEntity observer = getBlockEntity(level, pos);
		if (observer == null) {
			return InteractionResult.PASS;
		}

		// Shift + empty hand extracts the installed filter into the player's inventory.
		if (player.isShiftKeyDown()) {
			// The hand here is empty, so swapFilter can only extract, and it returns false when no
			// filter is installed.
			return EntityObserverFilterBehaviour.swapFilter(level, observer, player, InteractionHand.MAIN_HAND)
				? InteractionResult.sidedSuccess(level.isClientSide)
				: InteractionResult.PASS;
		}

		// Plain use opens the config screen on the client.
		if (level.isClientSide) {
			EntityObserverScreenHandle.open(observer);
		}
		// The server also reports success, so plain use is consumed on both sides even though only
		// the client opens a screen.
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	@Override
	protected boolean hasAnalogOutputSignal(BlockState state) {
		return true;
	}

	@Override
	protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
		EntityObserverBlockEntity observer = getBlockEntity(level, pos);
		// The block entity only refreshes this cached 0 to 15 value when the count or capacity
		// changes, so comparator reads stay cheap; a missing block entity reads 0.
		return observer == null ? 0 : observer.getComparatorOutput();
	}

	@Override
	public Class<EntityObserverBlockEntity> getBlockEntityClass() {
		return EntityObserverBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends EntityObserverBlockEntity> getBlockEntityType() {
		return CMFBlockEntities.ENTITY_OBSERVER.get();
	}

	@Override
	protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		IBE.onRemove(state, level, pos, newState);
		super.onRemove(state, level, pos, newState, movedByPiston);
	}
}
