// Stand-in for Ponder's PonderSceneRegistrationHelper: keeps the storyboards registered for each component.
package net.createmod.ponder.api.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.resources.ResourceLocation;

public final class PonderSceneRegistrationHelper<T> {
    /** A storyboard: the schematic it would load, the code that builds its scene, and the tags it shows under. */
    public record StoryBoard(String schematic, BiConsumer<SceneBuilder, SceneBuildingUtil> board,
            List<ResourceLocation> tags) {
    }

    private final Map<T, List<StoryBoard>> storyBoards = new LinkedHashMap<>();

    public void addStoryBoard(T component, String schematic, BiConsumer<SceneBuilder, SceneBuildingUtil> board,
            ResourceLocation... tags) {
        storyBoards.computeIfAbsent(component, key -> new ArrayList<>())
                .add(new StoryBoard(schematic, board, List.of(tags)));
    }

    public List<StoryBoard> storyBoards(T component) {
        return storyBoards.getOrDefault(component, List.of());
    }
}
