// Stand-in for Minecraft's Blocks: the vanilla blocks the code names, registered into BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Each block is registered under the minecraft namespace while this class initialises.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().noCollission()) {
        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return Shapes.empty();
        }
    });
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block WHITE_CONCRETE = register("white_concrete", new Block(Properties.of().strength(1.8F)));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().strength(0.2F)));
    /**
     * This is a plain block, without the facing and open properties or the block entity that
     * Minecraft's barrel has.
     */
    public static final Block BARREL = register("barrel", new Block(Properties.of().strength(2.5F)));
    // A power source: gives full signal to every side.
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(Properties.of().strength(5.0F, 6.0F)) {
        @Override
        protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
            return 15;
        }
    });
    // Comparator and lamp carry their states only; the game tests that wire them are not run here.
    public static final Block COMPARATOR = register("comparator", new Block(Properties.of().noOcclusion()) {
        {
            registerDefaultState(defaultBlockState().setValue(BlockStateProperties.POWERED, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.HORIZONTAL_FACING, BlockStateProperties.MODE_COMPARATOR,
                    BlockStateProperties.POWERED);
        }
    });
    /**
     * There is no neighborChanged override, so unlike Minecraft's lamp it never lights from a
     * signal on its own.
     */
    public static final Block REDSTONE_LAMP = register("redstone_lamp", new Block(Properties.of().strength(0.3F)) {
        {
            registerDefaultState(defaultBlockState().setValue(BlockStateProperties.LIT, false));
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.LIT);
        }
    });

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("minecraft", name), block);
        return block;
    }
}
