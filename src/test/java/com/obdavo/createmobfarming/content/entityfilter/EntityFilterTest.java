/*
 * Tests the entity filter item through the paths a player uses. These are its edit screen,
 * sneak-clicking mobs, and the config packet, each of which writes an EntityFilter into a data
 * component on the held stack, read back with EntityFilterItem.read. Other tests check the
 * matching rules in EntityFilter.matches and accepts, the stack's save and load, and the tooltip
 * summary. The tests share one rule: a blank filter is kept as no component at all, and reading a
 * stack without one gives EntityFilter.EMPTY.
 */
package com.obdavo.createmobfarming.content.entityfilter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdavo.createmobfarming.client.EntityFilterScreen;
import com.obdavo.createmobfarming.registry.CMFDataComponents;
import com.obdavo.createmobfarming.registry.CMFItems;
import com.obdavo.createmobfarming.registry.CMFTags;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import standin.Game;

class EntityFilterTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    private static final InteractionHand OFF = InteractionHand.OFF_HAND;

    /**
     * builtInRegistryHolder is typed for the exact entity type, so a raw cast turns it into the
     * Holder<EntityType<?>> the filter's type list holds.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Holder<EntityType<?>> holder(EntityType<?> type) {
        return (Holder) type.builtInRegistryHolder();
    }

    /**
     * Every mob spawns at (2, 0, 2); only the filter's view of each mob matters here, not where it
     * stands.
     */
    private static <T extends LivingEntity> T spawn(Game game, EntityType<T> type) {
        T entity = type.create(game.level());
        entity.setPos(2, 0, 2);
        game.level().addFreshEntity(entity);
        return entity;
    }

    private static ItemStack filterStack() {
        return new ItemStack(CMFItems.ENTITY_FILTER.get());
    }

    private static List<String> text(List<Component> lines) {
        return lines.stream().map(Component::getString).toList();
    }

    /**
     * Picks the first text drawn at exactly (x, y) and throws if nothing was drawn there.
     */
    private static String drawnAt(Screen screen, int x, int y) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        return graphics.texts().stream().filter(text -> text.x() == x && text.y() == y).findFirst().orElseThrow()
                .text();
    }

    @Test
    void aPlayerEditsTheFilterInItsScreenAndConfirmWritesTheServersStack() {
        Game game = Game.start();
        game.player().setItemInHand(MAIN, filterStack());
        // Using the filter while sneaking opens no screen; only a plain use does.
        game.player().setShiftKeyDown(true);
        game.useItem(MAIN);
        assertNull(Minecraft.getInstance().screen);
        game.player().setShiftKeyDown(false);
        game.useItem(MAIN);
        Screen screen = Minecraft.getInstance().screen;
        assertInstanceOf(EntityFilterScreen.class, screen);
        // The screen's panel is 236 by 220 px, centred; every click below is relative to its
        // corner.
        int left = (screen.width - 236) / 2;
        int top = (screen.height - 220) / 2;

        screen.mouseClicked(left + 14, top + 34, 0);              // the cow, first in the common grid
        screen.mouseClicked(left + 10, top + 160, 0);             // age: any -> adults only
        screen.mouseScrolled(left + 50, top + 138, 0, 1);         // dropdown: hostile -> passive
        screen.mouseClicked(left + 165, top + 134, 0);            // add the highlighted choice
        screen.mouseClicked(left + 9, top + 200, 0);              // deny
        screen.mouseClicked(left + 213, top + 200, 0);            // confirm

        assertNull(Minecraft.getInstance().screen);
        // The constructor's conditions run age, tame, named, hostility, then inverted. Here that
        // means adults only, the rest left at ANY, and a deny list.
        EntityFilter expected = new EntityFilter(List.of(holder(EntityType.COW)), List.of(CMFTags.PASSIVE),
                ConditionState.YES, ConditionState.ANY, ConditionState.ANY, ConditionState.ANY, true);
        ItemStack held = game.player().getMainHandItem();
        assertEquals(expected, EntityFilterItem.read(held));

        List<Component> tooltip = new ArrayList<>();
        held.getItem().appendHoverText(held, Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
        // The tooltip gives the list kind, then one line for each type, tag and set condition.
        assertEquals(List.of("Deny list", "- Cow", "- #createmobfarming:passive", "- Adults only"), text(tooltip));

        // Reopened, the dropdown shows a name for every entry, scrolled through to its end (where an entry repeats).
        game.useItem(MAIN);
        screen = Minecraft.getInstance().screen;
        Set<String> dropdown = new LinkedHashSet<>();
        // Scrolling stops when a label repeats, because add returns false for a label already in
        // the set.
        while (dropdown.add(drawnAt(screen, left + 12, top + 137)))
            screen.mouseScrolled(left + 50, top + 138, 0, 1);
        assertTrue(dropdown.contains("Armor Stand"), dropdown.toString());
        // Every label is a readable name, never a raw "entity." translation key.
        assertTrue(dropdown.stream().noneMatch(label -> label.startsWith("entity.")), dropdown.toString());

        // Scrolled down a long list, then cleared, a newly added entry still shows at the top of the list.
        for (int cell = 0; cell < 10; cell++)
            screen.mouseClicked(left + 14 + cell % 5 * 20, top + 34 + cell / 5 * 18, 0);
        // The ten clicks above hit two rows of five grid cells, 20 px apart across and 18 px down
        // (cell 7 is at +40, +18). The list is then scrolled down one step.
        screen.mouseScrolled(left + 130, top + 40, 0, -1);
        // This button clears the filter; a single cow is added after it.
        screen.mouseClicked(left + 193, top + 200, 0);
        screen.mouseClicked(left + 14, top + 34, 0);
        // Even after the earlier scroll down, the new entry is drawn on the list's first row.
        assertEquals("Cow", drawnAt(screen, left + 123, top + 32));

        // Clear and close (escape) store the blank filter as no component at all.
        screen.mouseClicked(left + 193, top + 200, 0);
        // Escape closes the screen and still stores the now-blank filter, which removes the
        // component.
        screen.keyPressed(256, 0, 0);
        assertFalse(game.player().getMainHandItem().has(CMFDataComponents.ENTITY_FILTER.get()));
    }

    @Test
    void sneakClickingAMobSamplesItsTypeAndASecondClickTakesItOut() {
        Game game = Game.start();
        LivingEntity cow = spawn(game, EntityType.COW);
        game.player().setItemInHand(MAIN, filterStack());

        // Without sneaking the mob is not sampled.
        assertEquals(InteractionResult.PASS, game.interactEntity(MAIN, cow));
        assertFalse(game.player().getMainHandItem().has(CMFDataComponents.ENTITY_FILTER.get()));

        game.player().setShiftKeyDown(true);
        // Sneaking turns the click into a sample: CONSUME, and the cow's type is written into the
        // filter.
        assertEquals(InteractionResult.CONSUME, game.interactEntity(MAIN, cow));
        assertEquals(List.of(holder(EntityType.COW)), EntityFilterItem.read(game.player().getMainHandItem()).types());
        // The client player's message list stays empty. The feedback is read from the server
        // player below.
        assertTrue(game.clientPlayer().getClientMessages().isEmpty());

        game.interactEntity(MAIN, cow);
        // Removing the only type leaves the filter blank, so the component is dropped.
        assertFalse(game.player().getMainHandItem().has(CMFDataComponents.ENTITY_FILTER.get()));
        assertEquals(List.of("Added Cow to the filter", "Removed Cow from the filter"),
                text(game.player().getClientMessages()));

        // Any other item in hand changes nothing.
        game.player().setItemInHand(MAIN, new ItemStack(Items.LEATHER));
        assertEquals(InteractionResult.PASS, game.interactEntity(MAIN, cow));
        // The message count is still 2, so the leather click sent nothing.
        assertEquals(2, game.player().getClientMessages().size());
    }

    @Test
    void acceptsAdmitsPlayersOnlyWhenListedAndMatchesTagsConditionsAndInversion() {
        Game game = Game.start();
        Mob cow = spawn(game, EntityType.COW);
        Mob calf = spawn(game, EntityType.COW);
        calf.setBaby(true);
        Mob zombie = spawn(game, EntityType.ZOMBIE);
        TamableAnimal wolf = spawn(game, EntityType.WOLF);
        TamableAnimal tamed = spawn(game, EntityType.WOLF);
        tamed.setTame(true, false);
        AbstractHorse horse = spawn(game, EntityType.HORSE);
        AbstractHorse tamedHorse = spawn(game, EntityType.HORSE);
        tamedHorse.setTamed(true);
        Mob named = spawn(game, EntityType.PIG);
        named.setCustomName(Component.literal("Babe"));
        // A player is matched through the same context type as any mob.
        EntityMatchContext player = EntityMatchContext.of(game.player());
        EntityFilter empty = EntityFilter.EMPTY;

        // With no filter at all, mobs pass but players do not.
        assertTrue(EntityFilter.accepts(null, EntityMatchContext.of(cow)));
        assertFalse(EntityFilter.accepts(null, player));
        // A player passes once PLAYER is one of the filter's types.
        assertTrue(EntityFilter.accepts(empty.withTypes(List.of(holder(EntityType.PLAYER))), player));

        EntityFilter hostileTag = empty.withTags(List.of(CMFTags.HOSTILE));
        assertTrue(hostileTag.matches(EntityMatchContext.of(zombie)));
        assertFalse(hostileTag.matches(EntityMatchContext.of(cow)));

        assertTrue(empty.withAge(ConditionState.YES).matches(EntityMatchContext.of(cow)));
        assertFalse(empty.withAge(ConditionState.YES).matches(EntityMatchContext.of(calf)));
        assertTrue(empty.withAge(ConditionState.NO).matches(EntityMatchContext.of(calf)));
        assertTrue(empty.withTame(ConditionState.YES).matches(EntityMatchContext.of(tamed)));
        assertFalse(empty.withTame(ConditionState.YES).matches(EntityMatchContext.of(wolf)));
        // Horses are tamed through setTamed and wolves through setTame; the tame condition counts
        // both.
        assertTrue(empty.withTame(ConditionState.YES).matches(EntityMatchContext.of(tamedHorse)));
        assertFalse(empty.withTame(ConditionState.YES).matches(EntityMatchContext.of(horse)));
        // Named NO rejects a mob with a custom name and lets an unnamed one through.
        assertFalse(empty.withNamed(ConditionState.NO).matches(EntityMatchContext.of(named)));
        assertTrue(empty.withNamed(ConditionState.NO).matches(EntityMatchContext.of(cow)));
        assertTrue(empty.withHostility(ConditionState.YES).matches(EntityMatchContext.of(zombie)));
        assertFalse(empty.withHostility(ConditionState.YES).matches(EntityMatchContext.of(cow)));

        EntityFilter denyCows = empty.withTypes(List.of(holder(EntityType.COW))).withInverted(true);
        assertFalse(denyCows.matches(EntityMatchContext.of(cow)));
        // A deny list that does not list players still rejects them.
        assertFalse(EntityFilter.accepts(denyCows, player));
        assertTrue(denyCows.matches(EntityMatchContext.of(zombie)));
        // Inversion flips the conditions too: a deny list of adults lets calves through.
        assertTrue(denyCows.withAge(ConditionState.YES).matches(EntityMatchContext.of(calf)));
    }

    @Test
    void aSavedStackKeepsItsFilterAndABlankFilterIsStoredAsNoComponent() {
        // The world is started only for its registries; the stack is saved and parsed with
        // RegistryAccess.get().
        Game.start();
        EntityFilter filter = new EntityFilter(List.of(holder(EntityType.PIG), holder(EntityType.ZOMBIE)),
                List.of(CMFTags.UNDEAD, CMFTags.AQUATIC),
                ConditionState.NO, ConditionState.YES, ConditionState.ANY, ConditionState.NO, false);
        ItemStack stack = EntityFilterItem.write(filterStack(), filter);
        // The stack goes to a tag and back, and the filter read from the parsed copy has to equal
        // the one written.
        CompoundTag saved = (CompoundTag) stack.save(RegistryAccess.get());
        assertEquals(filter, EntityFilterItem.read(ItemStack.parse(RegistryAccess.get(), saved).orElseThrow()));

        EntityFilterItem.write(stack, EntityFilter.EMPTY);
        assertFalse(stack.has(CMFDataComponents.ENTITY_FILTER.get()));
        // The blank filter leaves no "components" key in the saved tag.
        assertFalse(((CompoundTag) stack.save(RegistryAccess.get())).contains("components"));
        assertEquals(EntityFilter.EMPTY, EntityFilterItem.read(stack));
    }

    @Test
    void thePacketWritesTheFirstHeldFilterMainHandFirstAndNothingWithoutOne() {
        Game game = Game.start();
        EntityFilter filter = new EntityFilter(List.of(holder(EntityType.SHEEP)), List.of(CMFTags.ARTHROPOD),
                ConditionState.YES, ConditionState.NO, ConditionState.YES, ConditionState.ANY, true);
        game.player().setItemInHand(MAIN, filterStack());
        game.player().setItemInHand(OFF, filterStack());
        // Both hands hold a filter, and only the main hand's is written; the offhand stays EMPTY.
        PacketDistributor.sendToServer(new EntityFilterConfigPacket(filter));
        assertEquals(filter, EntityFilterItem.read(game.player().getMainHandItem()));
        assertEquals(EntityFilter.EMPTY, EntityFilterItem.read(game.player().getOffhandItem()));

        // With leather in the main hand, the offhand filter is the first one held, so it is the
        // one written.
        game.player().setItemInHand(MAIN, new ItemStack(Items.LEATHER));
        PacketDistributor.sendToServer(new EntityFilterConfigPacket(filter.withInverted(false)));
        assertEquals(filter.withInverted(false), EntityFilterItem.read(game.player().getOffhandItem()));

        // With no filter in either hand, the packet writes nothing, and the leather gains no
        // component.
        game.player().setItemInHand(OFF, ItemStack.EMPTY);
        PacketDistributor.sendToServer(new EntityFilterConfigPacket(filter));
        assertEquals(Items.LEATHER, game.player().getMainHandItem().getItem());
        assertFalse(game.player().getMainHandItem().has(CMFDataComponents.ENTITY_FILTER.get()));
    }

    @Test
    void theTooltipListsFourEntriesThenElidesAndNamesEachSetCondition() {
        Game.start();
        // A blank filter reads as an allow list of any entity.
        assertEquals(List.of("Allow list", "- Any entity"), text(EntityFilterItem.summarize(EntityFilter.EMPTY)));

        EntityFilter filter = new EntityFilter(
                List.of(holder(EntityType.COW), holder(EntityType.PIG), holder(EntityType.SHEEP), holder(EntityType.CHICKEN)),
                List.of(CMFTags.HOSTILE),
                ConditionState.ANY, ConditionState.NO, ConditionState.YES, ConditionState.NO, false);
        // Four types and one tag make five entries. The first four are listed and the fifth
        // becomes "- ...". Age is ANY and so is left out; tame NO, named YES and hostility NO each
        // get a line.
        assertEquals(List.of("Allow list", "- Cow", "- Pig", "- Sheep", "- Chicken", "- ...",
                        "- Untamed only", "- Named only", "- Non-hostile only"),
                text(EntityFilterItem.summarize(filter)));
    }
}
