/*
 * A thin gate block whose collision is decided per entity, with its filter shared by a grouped
 * gate. Placement picks the axis from the player's view and sets waterlogging. getCollisionShape
 * asks the block entity whether an entity may pass. A filter item, or a click with an empty hand,
 * swaps the filter on the group's anchor block entity. Wrenching a single-cell gate cycles its
 * axis. Wrench results, removal and neighbour changes are passed to MobGateStructure to rebuild
 * the grouping.
 */
package com.obdavo.createmobfarming.content.mobgate;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Gate block holding its axis and mirrored flags; {@link MobGateStructure} keeps the gate
 * structure up to date on placement, removal and neighbour changes.
 */
public class MobGateBlock extends Block implements IBE<MobGateBlockEntity>, IWrenchable, SimpleWaterloggedBlock {
    /**
     * simpleCodec rebuilds the block from its BlockBehaviour.Properties alone.
     */
    public static final MapCodec<MobGateBlock> CODEC = simpleCodec(MobGateBlock::new);
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.AXIS;
    public static final BooleanProperty LOCKED = BlockStateProperties.LOCKED;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    /**
     * In this class these four flags are only registered and set to false by default; nothing here
     * reads or changes them afterwards.
     */
    public static final BooleanProperty CONNECT_U_NEG = BooleanProperty.create("connect_u_neg");
    public static final BooleanProperty CONNECT_U_POS = BooleanProperty.create("connect_u_pos");
    public static final BooleanProperty CONNECT_V_NEG = BooleanProperty.create("connect_v_neg");
    public static final BooleanProperty CONNECT_V_POS = BooleanProperty.create("connect_v_pos");

    /**
     * box works in pixels, so each shape is a 4-pixel slab from 6 to 10 along the gate's axis and
     * spans the full block on the other two axes.
     */
    private static final VoxelShape PLANE_X = box(
            GateGeometry.PLANE_MIN, 0, 0, GateGeometry.PLANE_MAX, 16, 16);
    private static final VoxelShape PLANE_Y = box(
            0, GateGeometry.PLANE_MIN, 0, 16, GateGeometry.PLANE_MAX, 16);
    private static final VoxelShape PLANE_Z = box(
            0, 0, GateGeometry.PLANE_MIN, 16, 16, GateGeometry.PLANE_MAX);

    public MobGateBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.Z)
                .setValue(LOCKED, false)
                .setValue(WATERLOGGED, false)
                .setValue(CONNECT_U_NEG, false)
                .setValue(CONNECT_U_POS, false)
                .setValue(CONNECT_V_NEG, false)
                .setValue(CONNECT_V_POS, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS, LOCKED, WATERLOGGED, CONNECT_U_NEG, CONNECT_U_POS, CONNECT_V_NEG, CONNECT_V_POS);
    }

    @Override
    public Class<MobGateBlockEntity> getBlockEntityClass() {
        return MobGateBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends MobGateBlockEntity> getBlockEntityType() {
        return CMFBlockEntities.MOB_GATE.get();
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Only a water source reports Fluids.WATER; flowing water reports a different fluid and
        // leaves the gate unwaterlogged.
        boolean water = context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER;
        // Looking mostly north or south gives axis Z, so the plane faces the player.
        return defaultBlockState()
                .setValue(AXIS, context.getNearestLookingDirection().getAxis())
                .setValue(WATERLOGGED, water);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Quarter turns swap the X and Z axes and leave Y as it is, the same as for pillar blocks.
        return RotatedPillarBlock.rotatePillar(state, rotation);
    }

    @Override
    public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        // A gate whose group is wider or taller than one cell refuses the wrench and returns PASS,
        // so only a single-cell gate can be rotated.
        if (level.getBlockEntity(pos) instanceof MobGateBlockEntity gate
                && (gate.getGateWidth() > 1 || gate.getGateHeight() > 1)) {
            return InteractionResult.PASS;
        }

        // The default wrench action rotates through getRotatedBlockState. After a rotation that
        // consumed the action, the server re-runs placement handling so the gate is regrouped on
        // its new axis.
        InteractionResult result = IWrenchable.super.onWrenched(state, context);
        if (result.consumesAction() && !level.isClientSide) {
            MobGateStructure.onPlaced(level, pos);
        }
        return result;
    }

    @Override
    public BlockState getRotatedBlockState(BlockState originalState, Direction targetedFace) {
        // Each wrench moves one step through the cycle X to Y to Z and back to X, whatever face
        // was clicked. Three wrenches restore the starting axis.
        Direction.Axis axis = originalState.getValue(AXIS);
        Direction.Axis nextAxis = switch (axis) {
            case X -> Direction.Axis.Y;
            case Y -> Direction.Axis.Z;
            case Z -> Direction.Axis.X;
        };
        return originalState.setValue(AXIS, nextAxis);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Non-filter items pass on to default handling, which can then reach useWithoutItem.
        if (!EntityFilterItem.isFilter(stack)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        MobGateBlockEntity gate = getBlockEntity(level, pos);
        // The filter belongs to the group's anchor. If no gate block entity is at the anchor
        // position, the clicked gate acts as its own anchor. If the clicked block has no gate
        // block entity, null is passed on.
        MobGateBlockEntity anchor = gate == null ? null
                : level.getBlockEntity(gate.getAnchorPos()) instanceof MobGateBlockEntity found ? found : gate;
        return MobGateFilterBehaviour.swapFilter(level, anchor, player, hand)
                ? ItemInteractionResult.sidedSuccess(level.isClientSide)
                : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        MobGateBlockEntity gate = getBlockEntity(level, pos);
        MobGateBlockEntity anchor = gate == null ? null
                : level.getBlockEntity(gate.getAnchorPos()) instanceof MobGateBlockEntity found ? found : gate;
        // The empty-hand path always names the main hand for the swap.
        return MobGateFilterBehaviour.swapFilter(level, anchor, player, InteractionHand.MAIN_HAND)
                ? InteractionResult.sidedSuccess(level.isClientSide) : InteractionResult.PASS;
    }

    private static VoxelShape plane(BlockState state) {
        return switch (state.getValue(AXIS)) {
            case X -> PLANE_X;
            case Y -> PLANE_Y;
            case Z -> PLANE_Z;
        };
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return plane(state);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos,
                                           CollisionContext context) {
        // Queries with no entity behind them, such as the empty collision context, get a full cube
        // rather than the thin plane.
        if (!(context instanceof EntityCollisionContext entityContext)) {
            return Shapes.block();
        }
        Entity entity = entityContext.getEntity();
        if (entity == null) {
            return Shapes.block();
        }

        // A missing block entity also falls back to a full cube, so nothing passes until the block
        // entity is there.
        MobGateBlockEntity gate = getBlockEntity(level, pos);
        if (gate == null) {
            return Shapes.block();
        }
        // An admitted entity collides with nothing here; any other entity is stopped only by the
        // 4-pixel slab.
        return gate.allowsPassage(entity) ? Shapes.empty() : plane(state);
    }

    @Override
    protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos,
                                        CollisionContext context) {
        // With an empty visual shape, ray clips that use the visual shape pass through the gate,
        // even when its collision is solid.
        return Shapes.empty();
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        // Skylight passes through unless water fills the block.
        return !state.getValue(WATERLOGGED);
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // A brightness of 1.0 means the gate adds no ambient-occlusion shading to nearby faces.
        return 1.0F;
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // Pathfinding treats the gate as open for every computation type, so mobs route through
        // it. Whether they actually get through is settled by the collision shape while they move.
        return true;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // A waterlogged gate reports a still water source; false marks it as not falling.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.getValue(WATERLOGGED)) {
            // Schedules a water tick so the contained water can spread to changed neighbours, as
            // other waterloggable blocks do.
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a change to a different block counts as removal. State-only changes, such as a new
        // axis or lock value, do not notify the structure.
        if (!state.is(newState.getBlock())) {
            MobGateStructure.onRemoved(level, pos, state);
        }
        IBE.onRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
                                   BlockPos neighborPos, boolean movedByPiston) {
        super.neighborChanged(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        // Runs after the default neighbour handling, on every neighbour update the gate receives.
        MobGateStructure.onNeighborChanged(level, pos);
    }
}
