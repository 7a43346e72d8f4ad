/*
 * Defines a block entity-backed block whose only state property is a horizontal facing, which is
 * chosen at placement to point back toward the placer and is turned by rotation and mirroring.
 * Create's IBE interface ties the block to its block entity type, so the use handler can look up
 * the station at the clicked position. When no station exists there, use passes; otherwise the
 * client opens the address screen and both sides report the interaction as handled. Removal lets
 * the IBE helper deal with the block entity before the base removal runs.
 */
package com.obdavo.createmobfarming.content.critterport;

import com.obdavo.createmobfarming.registry.CMFBlockEntities;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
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
 * The critterport: a horizontal facing block under a chain conveyor. Its facing side is the output, where mobs are
 * picked up and set down.
 */
public class CritterportBlock extends Block implements IBE<CritterportBlockEntity> {
	/**
	 * Built from the one-argument constructor, so the codec carries only block properties; codec()
	 * returns this instance.
	 */
	public static final MapCodec<CritterportBlock> CODEC = simpleCodec(CritterportBlock::new);

	public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

	public CritterportBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// NORTH is only the fallback for states made without placement, since getStateForPlacement
		// always sets FACING.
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
		// The front points back at the placer: a player looking east (yaw -90) gets a block facing
		// west.
		return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
	}

	@Override
	protected BlockState rotate(BlockState state, Rotation rotation) {
		// FACING is the only property, so rotating and mirroring that direction is the whole state
		// change.
		return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
	}

	@Override
	protected BlockState mirror(BlockState state, Mirror mirror) {
		return state.setValue(FACING, mirror.mirror(state.getValue(FACING)));
	}

	// Plain use opens the address screen on the client.
	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
		CritterportBlockEntity station = getBlockEntity(level, pos);
		// Without a block entity there is nothing to configure, so PASS leaves the click for other
		// handling.
		if (station == null) {
			return InteractionResult.PASS;
		}
		if (level.isClientSide) {
			CritterportScreenHandle.open(station);
		}
		// SUCCESS on the client (hand swing) and CONSUME on the server, so the server also treats
		// the click as handled without opening anything.
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	@Override
	public Class<CritterportBlockEntity> getBlockEntityClass() {
		return CritterportBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends CritterportBlockEntity> getBlockEntityType() {
		return CMFBlockEntities.CRITTERPORT.get();
	}

	@Override
	protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		// The IBE helper runs first, while the block entity is still in place, before the base
		// class finishes removal.
		IBE.onRemove(state, level, pos, newState);
		super.onRemove(state, level, pos, newState, movedByPiston);
	}
}
