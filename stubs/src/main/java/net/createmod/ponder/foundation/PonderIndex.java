// Stand-in for Ponder's PonderIndex: keeps the plug-ins; registerAll() (host, client start) runs their registration,
// after which the storyboards of a component and the members of a tag can be looked up and played.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

public final class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static PonderSceneRegistrationHelper<ResourceLocation> scenes = new PonderSceneRegistrationHelper<>();
    private static PonderTagRegistrationHelper<ResourceLocation> tags = new PonderTagRegistrationHelper<>();

    private PonderIndex() {
    }

    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
    }

    /** Host: registers every plug-in's storyboards and tags afresh. */
    public static void registerAll() {
        scenes = new PonderSceneRegistrationHelper<>();
        tags = new PonderTagRegistrationHelper<>();
        for (PonderPlugin plugin : PLUGINS) {
            plugin.registerScenes(scenes);
            plugin.registerTags(tags);
        }
    }

    public static List<PonderSceneRegistrationHelper.StoryBoard> storyBoards(ResourceLocation component) {
        return scenes.storyBoards(component);
    }

    public static Set<ResourceLocation> tagged(ResourceLocation tag) {
        return tags.members(tag);
    }

    /** Host: plays every storyboard of the component to its end. */
    public static List<PonderScene> play(ResourceLocation component) {
        return storyBoards(component).stream()
                .map(board -> PonderScene.play(component.getNamespace(), board.board())).toList();
    }
}
