// Stand-in for Create's CreateSceneBuilder: Ponder's scene builder with Create's own instructions added.
package com.simibubi.create.foundation.ponder;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class CreateSceneBuilder extends SceneBuilder {
    public class CreateWorldInstructions extends WorldInstructions {
        /** The bearing's turning is drawn; its contraption turns through rotateSection. */
        public void rotateBearing(BlockPos pos, float angle, int duration) {
            lasting(duration);
        }

        /** Writes the item into the filter of each block entity of the type. */
        public <T extends BlockEntity> void setFilterData(Selection selection, Class<T> type, ItemStack filter) {
            modifyBlockEntityNBT(selection, type,
                    tag -> tag.put("Filter", filter.save(scene.getWorld().registryAccess())));
        }
    }

    public class CreateOverlayInstructions extends OverlayInstructions {
        public void showFilterSlotInput(Vec3 at, Direction side, int duration) {
            // Create's version highlights the filter slot's value box on that side for the
            // duration; this stub adds no highlight.
            lasting(duration);
        }
    }

    public class CreateEffectInstructions extends EffectInstructions {
        public void superGlue(BlockPos pos, Direction side, boolean fullBlock) {
            lasting(0);
        }
    }

    private final CreateWorldInstructions world = new CreateWorldInstructions();
    private final CreateOverlayInstructions overlay = new CreateOverlayInstructions();
    private final CreateEffectInstructions effects = new CreateEffectInstructions();

    public CreateSceneBuilder(SceneBuilder builder) {
        super(builder.scene());
    }

    @Override
    public CreateWorldInstructions world() {
        return world;
    }

    @Override
    public CreateOverlayInstructions overlay() {
        return overlay;
    }

    @Override
    public CreateEffectInstructions effects() {
        return effects;
    }
}
