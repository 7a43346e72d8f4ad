// Stand-in for Ponder's SceneBuildingUtil: positions, selections and vectors in scene coordinates.
package net.createmod.ponder.api.scene;

import java.util.LinkedHashSet;
import java.util.Set;

import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public final class SceneBuildingUtil {
    public final class Grid {
        public BlockPos at(int x, int y, int z) {
            return new BlockPos(x, y, z);
        }
    }

    public final class Select {
        public Selection position(BlockPos pos) {
            return fromTo(pos.getX(), pos.getY(), pos.getZ(), pos.getX(), pos.getY(), pos.getZ());
        }

        public Selection position(int x, int y, int z) {
            return fromTo(x, y, z, x, y, z);
        }

        public Selection fromTo(int x1, int y1, int z1, int x2, int y2, int z2) {
            return new Selection(() -> box(x1, y1, z1, x2, y2, z2));
        }

        /** The y layer across the scene's base plate. */
        public Selection layer(int y) {
            return new Selection(() -> {
                int size = Math.max(scene.basePlateSize, 1);
                return box(scene.basePlateX, y, scene.basePlateZ,
                        scene.basePlateX + size - 1, y, scene.basePlateZ + size - 1);
            });
        }

        private static Set<BlockPos> box(int x1, int y1, int z1, int x2, int y2, int z2) {
            Set<BlockPos> positions = new LinkedHashSet<>();
            for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
                for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++) {
                    for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) {
                        positions.add(new BlockPos(x, y, z));
                    }
                }
            }
            return positions;
        }
    }

    public final class Vectors {
        public Vec3 of(double x, double y, double z) {
            return new Vec3(x, y, z);
        }

        public Vec3 centerOf(BlockPos pos) {
            return Vec3.atCenterOf(pos);
        }

        public Vec3 topOf(BlockPos pos) {
            return blockSurface(pos, Direction.UP);
        }

        public Vec3 blockSurface(BlockPos pos, Direction face) {
            return centerOf(pos).add(Vec3.atLowerCornerOf(face.getNormal()).scale(0.5));
        }
    }

    private final PonderScene scene;
    private final Grid grid = new Grid();
    private final Select select = new Select();
    private final Vectors vector = new Vectors();

    public SceneBuildingUtil(PonderScene scene) {
        this.scene = scene;
    }

    public Grid grid() {
        return grid;
    }

    public Select select() {
        return select;
    }

    public Vectors vector() {
        return vector;
    }
}
