/*
 * Tests the entity observer block: it counts the mobs that pass its filter in a box in front of
 * its face, and reports that count as a comparator signal scaled against a capacity. The tests set
 * it up the way a player would, placing it by look direction, inserting or swapping filters,
 * scrolling its screen, and turning it with a wrench. Other tests call the scan helpers directly
 * or send the config packet. Range and capacity come from the screen or the packet and are
 * clamped, and the count is checked both after ticks and right after a change.
 */
package com.obdavo.createmobfarming.content.entityobserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdavo.createmobfarming.client.EntityObserverScreen;
import com.obdavo.createmobfarming.content.entityfilter.ConditionState;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilter;
import com.obdavo.createmobfarming.content.entityfilter.EntityFilterItem;
import com.obdavo.createmobfarming.registry.CMFBlocks;
import com.obdavo.createmobfarming.registry.CMFItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import standin.Game;

class EntityObserverTest {
    private static final BlockPos POS = new BlockPos(0, 0, 0);
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    /**
     * Builds a filter stack that lists one type and sets only the age condition.
     */
    private static ItemStack filter(EntityType<?> type, ConditionState age) {
        EntityFilter filter = EntityFilter.EMPTY.withTypes(List.of(type.builtInRegistryHolder())).withAge(age);
        return EntityFilterItem.write(new ItemStack(CMFItems.ENTITY_FILTER.get()), filter);
    }

    /**
     * Each mob is placed at y 0 beside the observer, with the baby flag set before it enters the
     * world.
     */
    private static void spawn(Game game, EntityType<? extends Mob> type, double x, double z, boolean baby) {
        Mob mob = type.create(game.level());
        mob.setBaby(baby);
        mob.setPos(x, 0, z);
        game.level().addFreshEntity(mob);
    }

    // The player stands east of the observer looking west, so it faces west and watches x -0.5..-4.5.
    private static Game placeObserver() {
        Game game = Game.start();
        // Yaw 90 looks west, and the observer is placed facing that way.
        game.player().setPos(3.5, 0, 0.5);
        game.player().setYRot(90);
        game.player().setItemInHand(HAND, new ItemStack(CMFItems.ENTITY_OBSERVER.get()));
        game.placeBlock(HAND, POS, Direction.UP);
        return game;
    }

    private static EntityObserverBlockEntity observer(Game game) {
        return (EntityObserverBlockEntity) game.level().getBlockEntity(POS);
    }

    /**
     * Reads the comparator signal from the block state, the value a comparator placed behind it
     * would see.
     */
    private static int output(Game game) {
        return game.level().getBlockState(POS).getAnalogOutputSignal(game.level(), POS);
    }

    @Test
    void countsTheFilteredMobsInFrontAndTheScreenRescalesTheSignal() {
        Game game = placeObserver();
        assertEquals(Direction.WEST, game.level().getBlockState(POS).getValue(EntityObserverBlock.FACING));
        game.player().setItemInHand(HAND, filter(EntityType.COW, ConditionState.YES));
        // Using the filter on the observer installs it and empties the hand.
        game.useItemOn(HAND, POS, Direction.UP);
        assertTrue(game.player().getMainHandItem().isEmpty());

        // Only the two adult cows at x -1.5 and -3.5 count. The calf fails the age condition and
        // the pig fails the type; the cow at x -6.5 is beyond the range, and the one at z 2.5 is
        // south of the block, not west.
        spawn(game, EntityType.COW, -1.5, -0.5, false);
        spawn(game, EntityType.COW, -3.5, 1.5, false);
        spawn(game, EntityType.COW, -2.5, -0.5, true);
        spawn(game, EntityType.PIG, -2.5, 0.5, false);
        spawn(game, EntityType.COW, -6.5, 0.5, false);
        spawn(game, EntityType.COW, 0.5, 2.5, false);
        game.tick(11);
        assertEquals(2, observer(game).getCount());
        // With the default capacity of 15, a count of 2 gives signal 2.
        assertEquals(2, output(game));

        game.useItemOn(HAND, POS, Direction.UP);
        Screen screen = assertInstanceOf(EntityObserverScreen.class, Minecraft.getInstance().screen);
        // The middle of the Capacity input; scrolling down 13 steps takes it from 15 to 2.
        int x = (screen.width - 200) / 2 + 118 + 29;
        int y = (screen.height - 100) / 2 + 40 + 7;
        for (int i = 0; i < 13; i++)
            screen.mouseScrolled(x, y, 0, -1);
        // With capacity 2, the count of 2 fills it, so the output rises to 15.
        assertEquals(2, observer(game).getCapacity());
        assertEquals(15, output(game));
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, x, y, 0);
        assertTrue(graphics.strings().containsAll(List.of("2", "Watching: 2", "Signal: 15 / 15")), graphics.strings()::toString);

        // A wrench on the top turns it to face south, where one adult cow stands: it recounts without a tick.
        game.wrench(POS, Direction.UP);
        assertEquals(Direction.SOUTH, game.level().getBlockState(POS).getValue(EntityObserverBlock.FACING));
        assertEquals(1, observer(game).getCount());
        // Signal 8 comes from one cow out of capacity 2: half of 15 is 7.5, and it is reported as
        // 8.
        assertEquals(8, output(game));
    }

    @Test
    void theFilterSlotSwapsFiltersAndSneakingEmptyHandTakesItOut() {
        Game game = placeObserver();
        ItemStack cows = filter(EntityType.COW, ConditionState.ANY);
        ItemStack pigs = filter(EntityType.PIG, ConditionState.ANY);
        spawn(game, EntityType.PIG, -2.5, 0.5, false);
        spawn(game, EntityType.ZOMBIE, -3.5, 1.5, false);
        game.player().setItemInHand(HAND, cows.copy());
        // The front has no slot; any other face takes the filter.
        assertFalse(game.clickValueBox(HAND, Game.hit(POS, Direction.WEST)));
        assertTrue(game.clickValueBox(HAND, Game.hit(POS, Direction.NORTH)));
        // Right after insertion the count is 0, because the pig and the zombie are not cows.
        assertEquals(0, observer(game).getCount());

        game.player().setItemInHand(HAND, pigs.copy());
        // Using a filter on a filled observer swaps them. The pig filter goes in, the count
        // becomes 1, and the cow filter lands in inventory slot 1.
        game.useItemOn(HAND, POS, Direction.UP);
        assertTrue(ItemStack.matches(pigs, observer(game).getFilterStack()));
        assertEquals(1, observer(game).getCount());
        assertTrue(ItemStack.matches(cows, game.player().getInventory().getItem(1)));

        game.player().setItemInHand(HAND, ItemStack.EMPTY);
        game.player().setShiftKeyDown(true);
        game.player().setPos(-1.5, 0, 0.5);
        // Sneaking with an empty hand takes the filter back into that hand.
        game.useItemOn(HAND, POS, Direction.UP);
        assertTrue(observer(game).getFilterStack().isEmpty());
        assertNull(observer(game).getFilter());
        assertTrue(ItemStack.matches(pigs, game.player().getMainHandItem()));
        // With no filter it counts every mob but the player, who now stands in the box.
        assertEquals(2, observer(game).getCount());
        // Taking the filter out opens no screen.
        assertNull(Minecraft.getInstance().screen);

        // A creative hand keeps its filter.
        game.player().setGameMode(GameType.CREATIVE);
        game.player().setShiftKeyDown(false);
        // In creative mode the filter is installed while the hand keeps its copy.
        game.useItemOn(HAND, POS, Direction.UP);
        assertTrue(ItemStack.matches(pigs, observer(game).getFilterStack()));
        assertTrue(ItemStack.matches(pigs, game.player().getMainHandItem()));
    }

    @Test
    void signalScalesTheCountOntoFifteenLevels() {
        // A count of 0 gives 0, and any nonzero count gives at least 1 (1 of 64 is 1). 8 of 64
        // gives 2 and 4 of 8 gives 8. A count at or past capacity gives 15, as does any count with
        // capacity 0; 64 of 100 also gives 15.
        assertEquals(0, EntityObserverScan.signal(0, 15));
        assertEquals(1, EntityObserverScan.signal(1, 64));
        assertEquals(2, EntityObserverScan.signal(8, 64));
        assertEquals(8, EntityObserverScan.signal(4, 8));
        assertEquals(15, EntityObserverScan.signal(40, 15));
        assertEquals(15, EntityObserverScan.signal(1, 0));
        assertEquals(15, EntityObserverScan.signal(64, 100));
    }

    @Test
    void theBoxStartsAtTheFrontFaceAndReachesTheClampedRange() {
        BlockPos pos = new BlockPos(10, 64, -3);
        for (Direction facing : Direction.values()) {
            for (int range : new int[] {-2, 3, 20}) {
                // -2 becomes depth 1, 3 stays 3 and 20 becomes 8.
                double depth = Math.clamp(range, 1, 8);
                AABB box = EntityObserverScan.box(pos, facing, range);
                // The centre lies 0.5 + depth/2 out from the block centre, so the near side sits
                // on the front face. Facing EAST with depth 8, the centre is at x 15 and the box
                // spans x 11 to 19.
                Vec3 centre = Vec3.atCenterOf(pos).add(Vec3.atLowerCornerOf(facing.getNormal()).scale(0.5 + depth / 2));
                assertEquals(centre, box.getCenter(), facing + " " + range);
                // The box is a cube of side depth, so it also spreads depth/2 to each side and up
                // and down.
                assertEquals(new Vec3(depth, depth, depth), new Vec3(box.getXsize(), box.getYsize(), box.getZsize()));
            }
        }
    }

    @Test
    void theConfigPacketNeedsAPlayerWithinTenBlocksAndIsClamped() {
        Game game = placeObserver();
        EntityObserverBlockEntity observer = observer(game);
        // This spot is 11 blocks from the block centre (0.5, 0.5, 0.5), so the packet is ignored
        // and the defaults stay.
        game.player().setPos(11.5, 0.5, 0.5);
        PacketDistributor.sendToServer(new EntityObserverConfigPacket(POS, 2, 30));
        assertEquals(EntityObserverScan.DEFAULT_RANGE, observer.getRange());
        assertEquals(EntityObserverScan.DEFAULT_CAPACITY, observer.getCapacity());

        // At 10 blocks the packet is applied; its two numbers are range, then capacity.
        game.player().setPos(10.5, 0.5, 0.5);
        // Range 99 clamps to 8 and capacity -5 to 1.
        PacketDistributor.sendToServer(new EntityObserverConfigPacket(POS, 99, -5));
        assertEquals(8, observer.getRange());
        assertEquals(1, observer.getCapacity());
        // Range 0 clamps to 1 and capacity 1000 to 64.
        PacketDistributor.sendToServer(new EntityObserverConfigPacket(POS, 0, 1000));
        assertEquals(1, observer.getRange());
        assertEquals(64, observer.getCapacity());
    }

    @Test
    void aSavedObserverLoadsWithItsFilterRangeCapacityAndCount() {
        Game game = placeObserver();
        ItemStack calves = filter(EntityType.COW, ConditionState.NO);
        game.player().setItemInHand(HAND, calves.copy());
        game.useItemOn(HAND, POS, Direction.UP);
        spawn(game, EntityType.COW, -1.5, 0.5, true);
        spawn(game, EntityType.COW, -2.5, 0.5, true);
        spawn(game, EntityType.COW, -3.5, 0.5, false);
        // Range 3 with capacity 4; the two calves are in range and the adult cow fails the age
        // condition.
        observer(game).configure(3, 4);
        CompoundTag tag = observer(game).saveWithFullMetadata(game.level().registryAccess());

        // This block entity is built on its own, outside the world, and gets all its state from
        // the tag.
        EntityObserverBlockEntity loaded =
                new EntityObserverBlockEntity(POS, CMFBlocks.ENTITY_OBSERVER.get().defaultBlockState());
        loaded.loadWithComponents(tag, game.level().registryAccess());
        assertTrue(ItemStack.matches(calves, loaded.getFilterStack()));
        assertEquals(EntityFilterItem.read(calves), loaded.getFilter());
        assertEquals(3, loaded.getRange());
        assertEquals(4, loaded.getCapacity());
        assertEquals(2, loaded.getCount());
        // Two of capacity 4 is 7.5 of 15, reported as 8.
        assertEquals(8, loaded.getComparatorOutput());
    }
}
