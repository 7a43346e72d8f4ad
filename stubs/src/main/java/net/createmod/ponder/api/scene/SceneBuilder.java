// Stand-in for Ponder's SceneBuilder: each call appends an instruction to the scene, played later in order.
// The world instructions act on the scene's level; overlays and effects are drawn in the game, so here they only
// last their duration, except showText, whose text the scene keeps. As in the game, the title and texts shown are
// the translations of the scene's lang keys (the English given here only seeds Ponder's data generation).
package net.createmod.ponder.api.scene;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.instruction.TickingInstruction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SceneBuilder {
    /** An instruction that runs an action on its first tick and then lasts its duration. */
    protected static class Step extends TickingInstruction {
        private final Consumer<PonderScene> action;

        protected Step(boolean blocking, int ticks, Consumer<PonderScene> action) {
            super(blocking, ticks);
            this.action = action;
        }

        @Override
        protected void firstTick(PonderScene scene) {
            action.accept(scene);
        }
    }

    public class WorldInstructions {
        /**
         * The fade-in side is ignored here and the positions show at once, while Ponder fades the
         * section in from that side over several ticks.
         */
        public void showSection(Selection selection, Direction fadeInFrom) {
            run(scene -> selection.forEach(scene.shown::add));
        }

        /**
         * As in showSection, no fade-in runs here.
         */
        public ElementLink<WorldSectionElement> showIndependentSection(Selection selection, Direction fadeInFrom) {
            ElementLink<WorldSectionElement> link = new ElementLink<>();
            run(scene -> {
                WorldSectionElement section = new WorldSectionElement();
                scene.link(link, section);
                selection.forEach(section.positions::add);
                selection.forEach(scene.shown::add);
            });
            return link;
        }

        public void showSectionAndMerge(Selection selection, Direction fadeInFrom,
                ElementLink<WorldSectionElement> link) {
            run(scene -> {
                selection.forEach(scene.resolve(link).positions::add);
                selection.forEach(scene.shown::add);
            });
        }

        public void configureCenterOfRotation(ElementLink<WorldSectionElement> link, Vec3 center) {
            run(scene -> scene.resolve(link).centerOfRotation = center);
        }

        public void rotateSection(ElementLink<WorldSectionElement> link, double x, double y, double z, int duration) {
            addInstruction(new TickingInstruction(false, duration) {
                @Override
                public void tick(PonderScene scene) {
                    super.tick(scene);
                    scene.resolve(link).rotate(x / duration, y / duration, z / duration);
                }
            });
        }

        /**
         * The particle flag is ignored in this stub; Ponder spawns block-break particles at the
         * changed position when it is set.
         */
        public void setBlock(BlockPos pos, BlockState state, boolean spawnParticles) {
            run(scene -> scene.getWorld().setBlock(pos, state, Block.UPDATE_CLIENTS));
        }

        public void setBlocks(Selection selection, BlockState state, boolean spawnParticles) {
            run(scene -> selection.forEach(pos -> scene.getWorld().setBlock(pos, state, Block.UPDATE_CLIENTS)));
        }

        public void modifyBlock(BlockPos pos, UnaryOperator<BlockState> change, boolean spawnParticles) {
            modifyBlocks(new Selection(() -> Set.of(pos)), change, spawnParticles);
        }

        /** Changes the blocks there are; a position the missing schematic would have filled stays empty. */
        public void modifyBlocks(Selection selection, UnaryOperator<BlockState> change, boolean spawnParticles) {
            run(scene -> selection.forEach(pos -> {
                BlockState state = scene.getWorld().getBlockState(pos);
                if (!state.isAir()) {
                    scene.getWorld().setBlock(pos, change.apply(state), Block.UPDATE_CLIENTS);
                }
            }));
        }

        public <T> void modifyBlockEntity(BlockPos pos, Class<T> type, Consumer<T> change) {
            run(scene -> {
                if (type.isInstance(scene.getWorld().getBlockEntity(pos))) {
                    change.accept(type.cast(scene.getWorld().getBlockEntity(pos)));
                }
            });
        }

        /** Saves each block entity of the type, edits the tag and loads it back. */
        public <T extends BlockEntity> void modifyBlockEntityNBT(Selection selection, Class<T> type,
                Consumer<CompoundTag> change) {
            run(scene -> {
                Level level = scene.getWorld();
                for (BlockPos pos : selection) {
                    if (type.isInstance(level.getBlockEntity(pos))) {
                        BlockEntity blockEntity = level.getBlockEntity(pos);
                        CompoundTag tag = blockEntity.saveWithFullMetadata(level.registryAccess());
                        change.accept(tag);
                        blockEntity.loadWithComponents(tag, level.registryAccess());
                    }
                }
            });
        }

        public ElementLink<EntityElement> createEntity(Function<Level, Entity> factory) {
            ElementLink<EntityElement> link = new ElementLink<>();
            run(scene -> add(scene, link, factory.apply(scene.getWorld())));
            return link;
        }

        public ElementLink<EntityElement> createItemEntity(Vec3 position, Vec3 motion, ItemStack stack) {
            return createEntity(level -> {
                ItemEntity item = new ItemEntity(level, position.x, position.y, position.z, stack);
                item.setDeltaMovement(motion);
                return item;
            });
        }

        public void modifyEntity(ElementLink<EntityElement> link, Consumer<Entity> change) {
            run(scene -> {
                EntityElement element = scene.resolve(link);
                if (element != null) {
                    element.ifPresent(change);
                }
            });
        }

        public <T extends Entity> void modifyEntities(Class<T> type, Consumer<T> change) {
            run(scene -> List.copyOf(scene.entities).stream()
                    .filter(entity -> type.isInstance(entity) && !entity.isRemoved())
                    .forEach(entity -> change.accept(type.cast(entity))));
        }

        private static void add(PonderScene scene, ElementLink<EntityElement> link, Entity entity) {
            scene.getWorld().addFreshEntity(entity);
            scene.entities.add(entity);
            scene.link(link, new EntityElement(entity));
        }
    }

    public class OverlayInstructions {
        public TextBuilder showText(int duration) {
            TextBuilder builder = new TextBuilder();
            addInstruction(new Step(false, duration, scene -> scene.texts.add(builder.text)));
            return builder;
        }

        public ControlsBuilder showControls(Vec3 at, Pointing pointing, int duration) {
            lasting(duration);
            return new ControlsBuilder();
        }

        public void chaseBoundingBoxOutline(PonderPalette colour, Object slot, AABB box, int duration) {
            lasting(duration);
        }

        public void showLine(PonderPalette colour, Vec3 start, Vec3 end, int duration) {
            lasting(duration);
        }
    }

    public class EffectInstructions {
        public record Emitter(ParticleOptions particle, Vec3 motion) {
        }

        public Emitter simpleParticleEmitter(ParticleOptions particle, Vec3 motion) {
            return new Emitter(particle, motion);
        }

        public void emitParticles(Vec3 at, Emitter emitter, float amountPerCycle, int cycles) {
            lasting(cycles);
        }

        public void indicateRedstone(BlockPos pos) {
            lasting(0);
        }
    }

    public final class TextBuilder {
        private String text = "";

        public TextBuilder text(String text) {
            this.text = lang("text_" + ++textCount);
            return this;
        }

        /**
         * Adds no keyframe here, unlike Ponder, which marks the text's moment as a keyframe on the
         * scene's timeline.
         */
        public TextBuilder attachKeyFrame() {
            return this;
        }

        /**
         * pointAt, placeNearTarget and colored change nothing in this stub; in Ponder they aim,
         * place and tint the shown text box.
         */
        public TextBuilder pointAt(Vec3 at) {
            return this;
        }

        public TextBuilder placeNearTarget() {
            return this;
        }

        public TextBuilder colored(PonderPalette colour) {
            return this;
        }
    }

    public static final class ControlsBuilder {
        /**
         * The controls builder records nothing here; Ponder shows the click and item icons it is
         * given.
         */
        public ControlsBuilder rightClick() {
            return this;
        }

        public ControlsBuilder withItem(ItemStack stack) {
            return this;
        }
    }

    protected final PonderScene scene;
    // Ponder numbers a scene's texts text_1, text_2, ... in the order the storyboard adds them.
    private int textCount;
    private final WorldInstructions world = new WorldInstructions();
    private final OverlayInstructions overlay = new OverlayInstructions();
    private final EffectInstructions effects = new EffectInstructions();

    public SceneBuilder(PonderScene scene) {
        this.scene = scene;
    }

    public PonderScene scene() {
        return scene;
    }

    public WorldInstructions world() {
        return world;
    }

    public OverlayInstructions overlay() {
        return overlay;
    }

    public EffectInstructions effects() {
        return effects;
    }

    public void title(String sceneId, String title) {
        scene.id = sceneId;
        scene.title = lang("header");
    }

    /** The translation of the scene's lang key <namespace>.ponder.<id>.<suffix>; a missing entry shows as the key. */
    private String lang(String suffix) {
        return Component.translatable(scene.namespace + ".ponder." + scene.id + "." + suffix).getString();
    }

    public void configureBasePlate(int xOffset, int zOffset, int size) {
        scene.basePlateX = xOffset;
        scene.basePlateZ = zOffset;
        scene.basePlateSize = size;
    }

    /**
     * Ignored here; Ponder scales the scene's view by the factor.
     */
    public void scaleSceneView(float factor) {
    }

    /**
     * Ignored here; Ponder moves the scene view vertically by the offset.
     */
    public void setSceneOffsetY(float yOffset) {
    }

    public void idle(int ticks) {
        addInstruction(new Step(true, ticks, scene -> {}));
    }

    public void markAsFinished() {
        run(scene -> scene.finished = true);
    }

    public void addInstruction(TickingInstruction instruction) {
        scene.addInstruction(instruction);
    }

    protected void run(Consumer<PonderScene> action) {
        addInstruction(new Step(false, 0, action));
    }

    /** An overlay or effect: drawn in the game, here it only takes its time. */
    protected void lasting(int duration) {
        addInstruction(new Step(false, duration, scene -> {}));
    }
}
