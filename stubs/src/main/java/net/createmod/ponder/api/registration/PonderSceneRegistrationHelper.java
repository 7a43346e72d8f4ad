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
    /** A storyboard: its plug-in's mod id (its lang keys' namespace), the schematic it would load, the code that
     *  builds its scene, and the tags it shows under. */
    public record StoryBoard(String namespace, String schematic, BiConsumer<SceneBuilder, SceneBuildingUtil> board,
            List<ResourceLocation> tags) {
    }

    private final Map<T, List<StoryBoard>> storyBoards = new LinkedHashMap<>();
    private String namespace = "";

    /** Host: the mod id of the plug-in that registers next. */
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void addStoryBoard(T component, String schematic, BiConsumer<SceneBuilder, SceneBuildingUtil> board,
            ResourceLocation... tags) {
        storyBoards.computeIfAbsent(component, key -> new ArrayList<>())
                .add(new StoryBoard(namespace, schematic, board, List.of(tags)));
    }

    public List<StoryBoard> storyBoards(T component) {
        return storyBoards.getOrDefault(component, List.of());
    }
}
