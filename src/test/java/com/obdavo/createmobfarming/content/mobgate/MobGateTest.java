/*
 * Tests mob gates: gates placed side by side join into rectangular groups of at most 3 × 3 that
 * share one anchor, one size and one filter item. The filter decides which entities can stand in
 * the gate's cells, and a redstone signal locks the whole group. The tests use the helpers here:
 * wall places gates one per tick in the z = 0 plane, install uses a held item on a cell, and
 * passes asks for collision at a cell centre. Around the in-world checks the file covers the
 * rectangle merging in GateRect, GateGroup and MobGateStructure, filter swapping, how filters move
 * when groups merge or split, the Jade tooltip, and a save and load round trip.
 */
package com.obdavo.createmobfarming.content.mobgate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdavo.createmobfarming.content.entityfilter.ConditionState;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilter;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilterItem;
import com.obdavo.createmobfarming.registry.CMFItems;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IWailaClientRegistration;
import standin.Game;

class MobGateTest {
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    private static EntityFilter adultCows() {
        // Cows whose age condition is YES, which the tooltip later reports as adults only.
        return EntityFilter.EMPTY.withTypes(List.of(EntityType.COW.builtInRegistryHolder())).withAge(ConditionState.YES);
    }

    private static EntityFilter pigs() {
        return EntityFilter.EMPTY.withTypes(List.of(EntityType.PIG.builtInRegistryHolder()));
    }

    private static ItemStack filter(EntityFilter filter, int count) {
        // The count is set after encoding, so install tests can see how many filters the gate
        // took.
        ItemStack stack = EntityFilterItem.write(new ItemStack(CMFItems.ENTITY_FILTER.get()), filter);
        stack.setCount(count);
        return stack;
    }

    /** Places gates one a tick over x0..x0+w-1, y0..y0+h-1 at z 0, as the player (looking south) does. */
    private static void wall(Game game, int x0, int y0, int w, int h) {
        for (int y = y0; y < y0 + h; y++) {
            for (int x = x0; x < x0 + w; x++) {
                game.player().setItemInHand(HAND, new ItemStack(CMFItems.MOB_GATE.get()));
                game.placeBlock(HAND, new BlockPos(x, y, 0), Direction.NORTH);
                game.tick(1);
            }
        }
    }

    private static MobGateBlockEntity gate(Game game, int x, int y) {
        return (MobGateBlockEntity) game.level().getBlockEntity(new BlockPos(x, y, 0));
    }

    private static boolean install(Game game, int x, int y, ItemStack inHand) {
        game.player().setItemInHand(HAND, inHand);
        // true when the gate (or the item) acted on the use rather than passing it on.
        return game.useItemOn(HAND, new BlockPos(x, y, 0), Direction.NORTH).consumesAction();
    }

    private static Mob spawn(Level level, EntityType<? extends Mob> type, boolean baby) {
        Mob mob = type.create(level);
        mob.setBaby(baby);
        level.addFreshEntity(mob);
        return mob;
    }

    /** Whether the entity may stand in the gate cell (x, y, 0). */
    private static boolean passes(Level level, Entity entity, int x, int y) {
        // Moves the entity to the cell's centre and checks for any collision; a gate that lets the
        // entity through gives it no collision there.
        entity.setPos(x + 0.5, y, 0.5);
        return level.noCollision(entity, entity.getBoundingBox());
    }

    /** The gate's connection states: u-, u+, v-, v+. */
    private static List<Boolean> connections(Level level, int x, int y) {
        var state = level.getBlockState(new BlockPos(x, y, 0));
        return List.of(state.getValue(MobGateBlock.CONNECT_U_NEG), state.getValue(MobGateBlock.CONNECT_U_POS),
                state.getValue(MobGateBlock.CONNECT_V_NEG), state.getValue(MobGateBlock.CONNECT_V_POS));
    }

    private static List<EntityFilter> inventoryFilters(Game game) {
        var inventory = game.player().getInventory();
        // Reads every inventory slot, keeps filter items only and decodes each one, in slot order.
        return java.util.stream.IntStream.range(0, inventory.getContainerSize()).mapToObj(inventory::getItem)
                .filter(EntityFilterItem::isFilter).map(EntityFilterItem::read).toList();
    }

    private static List<ItemStack> dropped(Level level) {
        // All item entities within 10 blocks of the origin, which holds every cell these tests
        // use.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(-10, -10, -10, 10, 10, 10)).stream()
                .map(ItemEntity::getItem).toList();
    }

    @Test
    void aWallOfNineGatesLetsOnlyAdultCowsThroughUntilPowered() {
        Game game = Game.start();
        Level level = game.level();
        wall(game, 0, 1, 3, 3);
        for (int x = 0; x < 3; x++) {
            for (int y = 1; y < 4; y++) {
                // Every one of the nine cells reports the lower-left cell (0,1,0) as anchor and a
                // 3 × 3 size.
                assertEquals(new BlockPos(0, 1, 0), gate(game, x, y).getAnchorPos());
                assertEquals(List.of(3, 3), List.of(gate(game, x, y).getGateWidth(), gate(game, x, y).getGateHeight()));
            }
        }
        // The centre cell links on all four sides; the lower-left corner links only toward +u and
        // +v.
        assertEquals(List.of(true, true, true, true), connections(level, 1, 2));
        assertEquals(List.of(false, true, false, true), connections(level, 0, 1));

        Mob cow = spawn(level, EntityType.COW, false);
        Mob pig = spawn(level, EntityType.PIG, false);
        Mob calf = spawn(level, EntityType.COW, true);
        // With no filter mobs pass and players are blocked.
        assertTrue(passes(level, pig, 1, 2), "no filter: mobs pass");
        assertFalse(passes(level, game.player(), 1, 2), "no filter: players do not");

        // Installing at a corner takes one filter from a stack of two; the gate stores a single
        // copy at the anchor, and every cell resolves it.
        assertTrue(install(game, 2, 3, filter(adultCows(), 2)));
        assertEquals(1, game.player().getItemInHand(HAND).getCount());
        assertEquals(adultCows(), EntityFilterItem.read(gate(game, 0, 1).getFilterStack()));
        assertEquals(1, gate(game, 0, 1).getFilterStack().getCount());
        assertEquals(adultCows(), gate(game, 1, 2).getResolvedFilter());
        // The pig fails the type, the calf fails the age, and the adult cow passes, each tested in
        // a different cell of the same group.
        assertFalse(passes(level, pig, 1, 2));
        assertFalse(passes(level, calf, 2, 3));
        assertTrue(passes(level, cow, 0, 3));

        // The redstone block sits beside edge cell (2,2), yet the far corner (0,3) reports locked,
        // so the lock applies to the whole group and blocks even a matching cow.
        level.setBlockAndUpdate(new BlockPos(3, 2, 0), Blocks.REDSTONE_BLOCK.defaultBlockState());
        assertTrue(level.getBlockState(new BlockPos(0, 3, 0)).getValue(MobGateBlock.LOCKED));
        assertFalse(passes(level, cow, 0, 3));
        assertEquals(List.of("Locked by redstone", "Size: 3 x 3", "Allow list", "- Cow", "- Adults only"),
                IWailaClientRegistration.JADE.lines(new BlockAccessor(game.clientLevel(), new BlockPos(1, 1, 0)))
                        .stream().map(Component::getString).toList());
    }

    @Test
    void rectanglesMergeGreedilyUpToThreeByThreeAndTheLargestKeepsTheFilter() {
        // union joins two rectangles only when they share a full edge and the result fits in 3 ×
        // 3; overlap, a diagonal touch, a gap or a width of 4 give empty.
        GateRect cell = new GateRect(0, 0, 1, 1);
        assertEquals(Optional.of(new GateRect(0, 0, 2, 1)), GateRect.union(cell, new GateRect(1, 0, 1, 1), 3));
        assertEquals(Optional.of(new GateRect(0, 0, 1, 3)), GateRect.union(new GateRect(0, 1, 1, 2), cell, 3));
        assertEquals(Optional.empty(), GateRect.union(cell, new GateRect(0, 0, 2, 1), 3), "overlap");
        assertEquals(Optional.empty(), GateRect.union(cell, new GateRect(1, 1, 1, 1), 3), "diagonal");
        assertEquals(Optional.empty(), GateRect.union(cell, new GateRect(2, 0, 1, 1), 3), "gap");
        assertEquals(Optional.empty(), GateRect.union(cell, new GateRect(1, 0, 3, 1), 3), "too wide");

        // A 4 × 4 block split into 16 cells merges greedily into a 3 × 3, a 1 × 3 column, a 3 × 1
        // row and a 1 × 1 cell.
        List<GateRect> cells = GateGroup.explode(List.of(new GateRect(0, 0, 4, 4)));
        assertEquals(List.of(new GateRect(0, 0, 3, 3), new GateRect(3, 0, 1, 3), new GateRect(0, 3, 3, 1),
                new GateRect(3, 3, 1, 1)), GateGroup.mergeAll(cells, 3));

        // Areas are 1, 2 and 2; of the two rectangles with area 2, the one at (0,3) is expected to
        // hold the filter.
        assertEquals(Optional.of(new GateRect(0, 3, 2, 1)), MobGateStructure.chooseFilterHolder(List.of(
                new GateRect(0, 0, 1, 1), new GateRect(5, 5, 1, 2), new GateRect(0, 3, 2, 1))));
        assertEquals(Optional.empty(), MobGateStructure.chooseFilterHolder(List.of()));
    }

    @Test
    void mergingKeepsTheLargerGroupsFilterAndSplittingMovesItUntilTheLastBreakDropsIt() {
        Game game = Game.start();
        Level level = game.level();
        // A 3-wide top row holds the adult-cow filter and a 2-wide bottom row holds the pig
        // filter, anchored at (0,1).
        wall(game, 0, 2, 3, 1);
        install(game, 1, 2, filter(adultCows(), 1));
        wall(game, 0, 1, 2, 1);
        install(game, 1, 1, filter(pigs(), 1));
        assertEquals(new BlockPos(0, 1, 0), gate(game, 1, 1).getAnchorPos());
        assertEquals(2, gate(game, 1, 1).getGateWidth());

        // Adding (2,1) completes a 3 × 2 group; the larger row's filter wins and the pig filter
        // drops as an item.
        wall(game, 2, 1, 1, 1);
        assertEquals(List.of(3, 2), List.of(gate(game, 2, 2).getGateWidth(), gate(game, 2, 2).getGateHeight()));
        assertEquals(adultCows(), EntityFilterItem.read(gate(game, 0, 1).getFilterStack()));
        assertEquals(List.of(pigs()), dropped(level).stream().map(EntityFilterItem::read).toList());
        assertEquals(InteractionResult.PASS, game.wrench(new BlockPos(1, 1, 0), Direction.NORTH));

        // Removing (0,1) splits the groups: the bottom row re-anchors at (1,1) with no filter, and
        // the top row keeps anchor (0,2), width 3 and its filter.
        game.breakBlock(new BlockPos(0, 1, 0));
        assertEquals(new BlockPos(1, 1, 0), gate(game, 2, 1).getAnchorPos());
        assertNull(gate(game, 2, 1).getResolvedFilter());
        assertEquals(new BlockPos(0, 2, 0), gate(game, 2, 2).getAnchorPos());
        assertEquals(3, gate(game, 2, 2).getGateWidth());
        assertEquals(adultCows(), gate(game, 2, 2).getResolvedFilter());
        assertEquals(adultCows(), EntityFilterItem.read(gate(game, 0, 2).getFilterStack()));

        // As top cells are broken the filter moves on with what is left, so nothing more drops
        // until the last cell, (2,2), breaks.
        game.breakBlock(new BlockPos(0, 2, 0));
        game.breakBlock(new BlockPos(1, 2, 0));
        assertEquals(1, dropped(level).size());
        assertEquals(adultCows(), gate(game, 2, 2).getResolvedFilter());
        assertEquals(InteractionResult.SUCCESS, game.wrench(new BlockPos(2, 2, 0), Direction.NORTH), "a lone gate turns");
        assertEquals(Direction.Axis.X, level.getBlockState(new BlockPos(2, 2, 0)).getValue(MobGateBlock.AXIS));
        game.breakBlock(new BlockPos(2, 2, 0));
        // Only the final break releases the adult-cow filter, after the pig filter dropped
        // earlier.
        assertEquals(List.of(pigs(), adultCows()), dropped(level).stream().map(EntityFilterItem::read).toList());
    }

    @Test
    void swappingFiltersRefusesOtherItemsAndAnEmptyHandAtAnEmptyGate() {
        Game game = Game.start();
        Level level = game.level();
        wall(game, 0, 1, 1, 1);
        MobGateBlockEntity gate = gate(game, 0, 1);
        assertFalse(install(game, 0, 1, ItemStack.EMPTY), "empty hand, empty gate");
        // A hit on the gate's south face at the point used as its filter slot.
        BlockHitResult slot = new BlockHitResult(new Vec3(0.5, 1.6875, 0.625), Direction.SOUTH, new BlockPos(0, 1, 0), false);
        game.player().setItemInHand(HAND, new ItemStack(CMFItems.MOB_GATE.get()));
        // Clicking the slot with a gate item counts as handled but takes nothing from the hand.
        assertTrue(game.clickValueBox(HAND, slot));
        assertEquals(1, game.player().getItemInHand(HAND).getCount(), "the slot takes no other item");
        // Used on the top face, the gate item is not taken as a filter and places a new gate
        // above.
        game.useItemOn(HAND, new BlockPos(0, 1, 0), Direction.UP);
        assertTrue(level.getBlockState(new BlockPos(0, 2, 0)).getBlock() instanceof MobGateBlock,
                "the item's own use places it");
        assertTrue(gate.getFilterStack().isEmpty());

        assertTrue(install(game, 0, 1, filter(adultCows(), 1)));
        assertTrue(game.player().getItemInHand(HAND).isEmpty());
        // Installing a second filter swaps it in and returns the first to the player's inventory.
        assertTrue(install(game, 0, 1, filter(pigs(), 1)));
        assertEquals(pigs(), EntityFilterItem.read(gate.getFilterStack()));
        assertEquals(List.of(adultCows()), inventoryFilters(game));

        game.player().setItemInHand(HAND, ItemStack.EMPTY);
        // An empty hand on the slot takes the filter out into the inventory and leaves the gate
        // with no filter at all.
        assertTrue(game.clickValueBox(HAND, slot));
        assertEquals(List.of(pigs(), adultCows()), inventoryFilters(game));
        assertTrue(gate.getFilterStack().isEmpty());
        assertNull(gate.getResolvedFilter());

        // A creative hand keeps its filter.
        game.player().setGameMode(GameType.CREATIVE);
        // In creative the gate takes the filter but the hand keeps its count of 1.
        assertTrue(install(game, 0, 1, filter(pigs(), 1)));
        assertEquals(pigs(), EntityFilterItem.read(gate.getFilterStack()));
        assertEquals(1, game.player().getItemInHand(HAND).getCount());
    }

    @Test
    void aSavedAndLoadedGateKeepsItsFilterAnchorAndSize() {
        Game game = Game.start();
        wall(game, 0, 1, 2, 1);
        install(game, 0, 1, filter(pigs(), 1));
        // Both the anchor cell and the other cell round-trip through saved data to the same
        // anchor, size and resolved filter, and each keeps or lacks a filter stack just as before.
        for (MobGateBlockEntity saved : List.of(gate(game, 0, 1), gate(game, 1, 1))) {
            var loaded = new MobGateBlockEntity(saved.getBlockPos(), saved.getBlockState());
            loaded.loadWithComponents(saved.saveWithFullMetadata(game.level().registryAccess()),
                    game.level().registryAccess());
            assertEquals(new BlockPos(0, 1, 0), loaded.getAnchorPos());
            assertEquals(List.of(2, 1), List.of(loaded.getGateWidth(), loaded.getGateHeight()));
            assertEquals(pigs(), loaded.getResolvedFilter());
            assertEquals(saved.getFilterStack().isEmpty(), loaded.getFilterStack().isEmpty());
        }
    }
}
