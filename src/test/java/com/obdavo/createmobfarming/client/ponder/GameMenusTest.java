/*
 * Checks the mod's Ponder scenes, its creative tab and its config screen. The play helper asserts
 * that a block's first storyboard carries only the expected tag, plays every scene for that block,
 * and requires exactly one finished scene with the given id, title, text count and fully
 * translated texts; the test then checks each returned scene's texts and the state of its
 * entities. The second test checks the tab's position, name, icon and item order, then renders the
 * config screen and inspects the strings drawn.
 */
package com.obdavo.createmobfarming.client.ponder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdavo.createmobfarming.registry.CMFBlocks;
import com.obdavo.createmobfarming.registry.CMFCreativeTabs;
import com.obdavo.createmobfarming.registry.CMFItems;
import com.simibubi.create.AllCreativeModeTabs;
import com.simibubi.create.infrastructure.ponder.AllCreatePonderTags;

import java.util.List;
import java.util.Set;

import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Game;

class GameMenusTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts its own game.
     */
    private final Game game = Game.start();

    @Test
    void eachBlocksStoryboardPlaysToItsEndUnderItsTag() {
        // Set equality means each tag holds exactly these blocks and no others.
        assertEquals(Set.of(CMFBlocks.MECHANICAL_BLADE.getId()), PonderIndex.tagged(AllCreatePonderTags.CONTRAPTION_ACTOR));
        assertEquals(Set.of(CMFBlocks.MOB_GATE.getId(), CMFBlocks.CRITTERPORT.getId()),
                PonderIndex.tagged(AllCreatePonderTags.LOGISTICS));
        assertEquals(Set.of(CMFBlocks.ENTITY_OBSERVER.getId()), PonderIndex.tagged(AllCreatePonderTags.REDSTONE));

        PonderScene blade = play(CMFBlocks.MECHANICAL_BLADE.getId(), AllCreatePonderTags.CONTRAPTION_ACTOR,
                "Farming Mobs with Mechanical Blades", 7);
        assertEquals("Filter Contraption Controls with a Mechanical Blade to disable every Blade on the Contraption",
                blade.texts.getLast());
        // Both zombies are slain; their drops (and the overflow flesh) are item entities.
        assertTrue(blade.entities.stream().filter(e -> e.getType() == EntityType.ZOMBIE).noneMatch(Entity::isAlive));

        PonderScene gate = play(CMFBlocks.MOB_GATE.getId(), AllCreatePonderTags.LOGISTICS,
                "Sorting Mobs with Mob Gates", 5);
        assertEquals("Redstone power locks the whole gate shut and ignores the filter until removed", gate.texts.getLast());
        assertEquals(2, gate.entities.size());
        assertTrue(gate.entities.stream().noneMatch(Entity::isAlive));

        PonderScene port = play(CMFBlocks.CRITTERPORT.getId(), AllCreatePonderTags.LOGISTICS,
                "Transporting Mobs with Critterports", 9);
        // Entries 2 and 3, the third and fourth texts.
        assertEquals(List.of("Pasture", "→ Pasture"), port.texts.subList(2, 4));
        // The carried cow is set down on the pasture's floor; the second one waits in the pen.
        assertEquals(2, port.entities.size());
        assertEquals(2.5, port.entities.getFirst().getX(), 1e-9);
        assertEquals(1, port.entities.getFirst().getY(), 1e-9);
        // Being set down gives the cow gravity and physics again.
        assertTrue(!port.entities.getFirst().isNoGravity() && !port.entities.getFirst().noPhysics);

        PonderScene observer = play(CMFBlocks.ENTITY_OBSERVER.getId(), AllCreatePonderTags.REDSTONE,
                "Counting Mobs with Entity Observers", 6);
        assertEquals("Its screen sets how far it looks, and how many mobs read as a full signal of 15",
                observer.texts.get(4));
        assertEquals(5, observer.entities.size());
        // Of the five entities in the scene, three are still alive at the end.
        assertEquals(3, observer.entities.stream().filter(Entity::isAlive).count());
    }

    @Test
    void theCreativeTabFollowsCreatesPalettesAndTheConfigScreenListsTheServerConfig() {
        var tab = CMFCreativeTabs.BASE.get();
        // The tab is ordered after Create's palettes tab.
        assertEquals(List.of(AllCreativeModeTabs.PALETTES_CREATIVE_TAB.getKey()), tab.tabsBefore());
        assertEquals("Create: Mob Farming", tab.getDisplayName().getString());
        assertEquals(CMFItems.MECHANICAL_BLADE.get(), tab.getIconItem().getItem());
        // Items listed in display order, built with the level's registry access.
        List<Item> items = tab.getDisplayItems(game.level().registryAccess()).stream().map(ItemStack::getItem).toList();
        assertEquals(List.of(CMFItems.MECHANICAL_BLADE.get(), CMFItems.MOB_GATE.get(), CMFItems.ENTITY_OBSERVER.get(),
                CMFItems.CRITTERPORT.get(), CMFItems.ENTITY_FILTER.get()), items);

        Screen screen = Game.configScreen();
        assertNotNull(screen);
        Minecraft.getInstance().setScreen(screen);
        GuiGraphics graphics = new GuiGraphics();
        // Rendered with the mouse at 0,0 and partial tick 0; the strings drawn are collected by
        // the graphics object.
        screen.render(graphics, 0, 0, 0);
        List<String> drawn = graphics.strings();
        assertTrue(drawn.containsAll(List.of("SERVER", "Minimum damage = 2.0", "Damage players = true",
                "Critterport intake radius = 1.0")), drawn.toString());
        // Each value is named by its lang entry, none by its key.
        assertEquals(11, drawn.stream().filter(line -> line.contains(" = ")).count());
        assertTrue(drawn.stream().noneMatch(line -> line.startsWith("createmobfarming.")), drawn.toString());
    }

    private static PonderScene play(ResourceLocation block, ResourceLocation tag, String title, int texts) {
        assertEquals(List.of(tag), PonderIndex.storyBoards(block).getFirst().tags());
        List<PonderScene> scenes = PonderIndex.play(block);
        // Exactly one scene, so a block cannot gain a second storyboard unnoticed.
        assertEquals(1, scenes.size());
        PonderScene scene = scenes.getFirst();
        // Each scene's id matches the block's registry path.
        assertEquals(block.getPath(), scene.id);
        assertEquals(title, scene.title);
        assertTrue(scene.finished);
        assertEquals(texts, scene.texts.size(), scene.texts.toString());
        // Title and texts are shown from the lang file; a missing entry would show as its key.
        assertTrue(scene.texts.stream().noneMatch(text -> text.startsWith("createmobfarming.")),
                scene.texts.toString());
        return scene;
    }
}
