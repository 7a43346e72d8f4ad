// Stand-in for Ponder's PonderScene: one storyboard played against an empty level of its own. The schematic is art
// and is not loaded; the scene keeps its instructions, the positions it showed, the entities it created, its title
// and the text of every showText (translated from their lang keys), and plays its instructions in order (play(...)
// is the host's player).
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.foundation.instruction.TickingInstruction;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class PonderScene {
    /** Guards against a storyboard whose instructions never finish. */
    private static final int MAX_TICKS = 20 * 60 * 10;

    private final Level world;
    private final List<TickingInstruction> instructions = new ArrayList<>();
    private final Map<ElementLink<?>, Object> elements = new IdentityHashMap<>();

    public final String namespace;
    public String id = "";
    public String title = "";
    public int basePlateX;
    public int basePlateZ;
    public int basePlateSize;
    public boolean finished;
    public int ticks;
    public final Set<BlockPos> shown = new LinkedHashSet<>();
    public final List<Entity> entities = new ArrayList<>();
    public final List<String> texts = new ArrayList<>();

    public PonderScene(String namespace, Level world) {
        this.namespace = namespace;
        this.world = world;
    }

    /** Host: builds the storyboard's scene in a fresh empty level and plays it to its end. */
    public static PonderScene play(String namespace, BiConsumer<SceneBuilder, SceneBuildingUtil> board) {
        PonderScene scene = new PonderScene(namespace, new ServerLevel());
        board.accept(new SceneBuilder(scene), new SceneBuildingUtil(scene));
        scene.run();
        return scene;
    }

    public Level getWorld() {
        return world;
    }

    @SuppressWarnings("unchecked")
    public <T> T resolve(ElementLink<T> link) {
        return (T) elements.get(link);
    }

    public <T> void link(ElementLink<T> link, T element) {
        elements.put(link, element);
    }

    public void addInstruction(TickingInstruction instruction) {
        instructions.add(instruction);
    }

    /** Each tick starts the next instructions up to and including a blocking one, then ticks every running one. */
    private void run() {
        instructions.forEach(instruction -> instruction.reset(this));
        List<TickingInstruction> running = new ArrayList<>();
        int next = 0;
        while ((next < instructions.size() || !running.isEmpty()) && ticks < MAX_TICKS) {
            while (next < instructions.size() && running.stream().noneMatch(TickingInstruction::isBlocking)) {
                running.add(instructions.get(next++));
            }
            for (TickingInstruction instruction : List.copyOf(running)) {
                instruction.tick(this);
            }
            running.removeIf(TickingInstruction::isComplete);
            ticks++;
        }
    }
}
