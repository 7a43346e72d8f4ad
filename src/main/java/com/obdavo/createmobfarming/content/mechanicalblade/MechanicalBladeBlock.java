/*
 * Defines a block with one six-way FACING property, which is set on placement from the direction
 * the placer is looking and is turned or mirrored along with structures. Its block entity is
 * reached through Create's IBE contract, with the type taken from
 * CMFBlockEntities.MECHANICAL_BLADE. An owner is written on placement only for a player placing an
 * item that has no OWNER component. The block entity's asItemStack builds the item form, which is
 * used both for pick-block and for the drop when a survival player breaks the block. Removal goes
 * through IBE.onRemove before the vanilla onRemove.
 */
package com.obdavo.createmobfarming.content.mechanicalblade;

import com.obdavo.createmobfarming.registry.CMFBlockEntities;
import com.obdavo.createmobfarming.registry.CMFDataComponents;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.foundation.block.IBE;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * The mechanical blade: a facing block whose enchantments, experience remainder and owner live in its block entity
 * and travel with the item it is placed from and broken back into.
 */
public class MechanicalBladeBlock extends Block implements IBE<MechanicalBladeBlockEntity> {
    /**
     * codec() must return this codec. It rebuilds the block from its Properties alone, which
     * matches the single-argument constructor because the block keeps no other construction state.
     */
    public static final MapCodec<MechanicalBladeBlock> CODEC = simpleCodec(MechanicalBladeBlock::new);

    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public MechanicalBladeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only the registered default. getStateForPlacement replaces it with the placer's
        // look direction.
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
        // This can be any of the six directions, including UP and DOWN, so a blade placed while
        // looking straight down faces DOWN.
        return defaultBlockState().setValue(FACING, context.getNearestLookingDirection());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Rotation about the vertical axis leaves UP and DOWN as they are and turns only
        // horizontal facings. For example, CLOCKWISE_90 turns NORTH into EAST.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Only a facing along the mirror's axis flips. For example, FRONT_BACK turns EAST into
        // WEST and leaves NORTH unchanged.
        return state.setValue(FACING, mirror.mirror(state.getValue(FACING)));
    }

    // The placing player owns the blade, unless the item already carried an owner.
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The instanceof test also rejects a null placer, so placement with no entity or by a
        // non-player sets no owner here. super runs first so the vanilla placement handling is
        // done before the owner is written.
        if (placer instanceof Player && !stack.has(CMFDataComponents.OWNER.get())) {
            // withBlockEntityDo runs the setter only if a block entity of this block's type is
            // found at pos.
            withBlockEntityDo(level, pos, blade -> blade.setOwner(placer.getUUID()));
        }
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // Pick-block gives the item carrying the block entity's data. If the block entity is
        // missing or of another class, it falls back to the plain item.
        return level.getBlockEntity(pos) instanceof MechanicalBladeBlockEntity blade
                ? blade.asItemStack() : super.getCloneItemStack(level, pos, state);
    }

    // Breaking drops the blade with its enchantments, remainder and owner.
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // This runs before the block is removed, so the block entity can still be read. The client
        // and creative-mode players get no drop from this path.
        if (!level.isClientSide && !player.isCreative()
                && level.getBlockEntity(pos) instanceof MechanicalBladeBlockEntity blade) {
            popResource(level, pos, blade.asItemStack());
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public Class<MechanicalBladeBlockEntity> getBlockEntityClass() {
        return MechanicalBladeBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends MechanicalBladeBlockEntity> getBlockEntityType() {
        return CMFBlockEntities.MECHANICAL_BLADE.get();
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Create's IBE helper deals with the block entity first, and then the vanilla removal
        // runs.
        IBE.onRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
