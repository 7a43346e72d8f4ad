// Stand-in for Create's AllBlocks: the Create blocks the project places (chain conveyor, creative motor, contraption
// controls), registered with their block entity types when the class loads.
package com.simibubi.create;

import com.simibubi.create.content.contraptions.actors.contraptionControls.ContraptionControlsBlockEntity;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;
import com.simibubi.create.foundation.block.IBE;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class AllBlocks {
    /**
     * The chain conveyor and contraption controls are plain blocks here that only own a block
     * entity. They lack all of the block behaviour of Create's ChainConveyorBlock and
     * ContraptionControlsBlock.
     */
    public static final BlockEntry<EntityBlockStandIn<ChainConveyorBlockEntity>> CHAIN_CONVEYOR = block(
            "chain_conveyor", p -> new EntityBlockStandIn<>(p, ChainConveyorBlockEntity.class,
                    () -> AllBlocks.CHAIN_CONVEYOR_BE));
    public static final BlockEntry<CreativeMotorBlock> CREATIVE_MOTOR = block("creative_motor", CreativeMotorBlock::new);
    public static final BlockEntry<EntityBlockStandIn<ContraptionControlsBlockEntity>> CONTRAPTION_CONTROLS = block(
            "contraption_controls", p -> new EntityBlockStandIn<>(p, ContraptionControlsBlockEntity.class,
                    () -> AllBlocks.CONTRAPTION_CONTROLS_BE));

    /**
     * In Create these block entity types live in AllBlockEntityTypes, not AllBlocks, and Create
     * registers everything through Registrate rather than straight into the built-in registries
     * when the class loads.
     */
    public static final BlockEntityType<ChainConveyorBlockEntity> CHAIN_CONVEYOR_BE = type("chain_conveyor",
            (pos, state) -> new ChainConveyorBlockEntity(AllBlocks.CHAIN_CONVEYOR_BE, pos, state), CHAIN_CONVEYOR);
    public static final BlockEntityType<CreativeMotorBlockEntity> CREATIVE_MOTOR_BE = type("motor",
            (pos, state) -> new CreativeMotorBlockEntity(AllBlocks.CREATIVE_MOTOR_BE, pos, state), CREATIVE_MOTOR);
    public static final BlockEntityType<ContraptionControlsBlockEntity> CONTRAPTION_CONTROLS_BE = type(
            "contraption_controls",
            (pos, state) -> new ContraptionControlsBlockEntity(AllBlocks.CONTRAPTION_CONTROLS_BE, pos, state),
            CONTRAPTION_CONTROLS);

    private static <T extends Block> BlockEntry<T> block(String name, Function<BlockBehaviour.Properties, T> factory) {
        // Every block gets default properties here, whatever strength or sound the real Create
        // block has.
        T block = factory.apply(BlockBehaviour.Properties.of());
        BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("create", name), block);
        return new BlockEntry<>(block);
    }

    private static <T extends BlockEntity> BlockEntityType<T> type(String name,
            BlockEntityType.BlockEntitySupplier<T> factory, BlockEntry<?> block) {
        BlockEntityType<T> type = BlockEntityType.Builder.<T>of(factory, block.get()).build(null);
        BuiltInRegistries.BLOCK_ENTITY_TYPE.register(ResourceLocation.fromNamespaceAndPath("create", name), type);
        return type;
    }

    /** A registered block. */
    public static final class BlockEntry<T extends Block> implements Supplier<T> {
        private final T block;

        BlockEntry(T block) {
            this.block = block;
        }

        @Override
        public T get() {
            return block;
        }

        public BlockState getDefaultState() {
            return block.defaultBlockState();
        }

        public boolean has(BlockState state) {
            return state.is(block);
        }
    }

    /** A plain block that owns one kind of block entity. */
    public static class EntityBlockStandIn<T extends BlockEntity> extends Block implements IBE<T> {
        private final Class<T> blockEntityClass;
        private final Supplier<BlockEntityType<? extends T>> blockEntityType;

        public EntityBlockStandIn(Properties properties, Class<T> blockEntityClass,
                                  Supplier<BlockEntityType<? extends T>> blockEntityType) {
            super(properties);
            this.blockEntityClass = blockEntityClass;
            this.blockEntityType = blockEntityType;
        }

        @Override
        public Class<T> getBlockEntityClass() {
            return blockEntityClass;
        }

        @Override
        public BlockEntityType<? extends T> getBlockEntityType() {
            return blockEntityType.get();
        }

        @Override
        protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
            IBE.onRemove(state, level, pos, newState);
            super.onRemove(state, level, pos, newState, moved);
        }
    }
}
