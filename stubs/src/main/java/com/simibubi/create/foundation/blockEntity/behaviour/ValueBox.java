// Stand-in for Create's ValueBox: the outline shown around a value-box slot, with its label and content.
package com.simibubi.create.foundation.blockEntity.behaviour;

import javax.annotation.Nullable;

import net.createmod.catnip.outliner.ChasingAABBOutline;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

/**
 * Adds no drawing of its own to the outline it extends; Create's ValueBox also draws its label and
 * contents, such as an item and count, beside it.
 */
public class ValueBox extends ChasingAABBOutline {
    protected final Component label;
    protected final BlockPos pos;
    @Nullable
    protected ValueBoxTransform transform;
    protected boolean isPassive;

    public ValueBox(Component label, AABB bb, BlockPos pos) {
        super(bb);
        this.label = label;
        this.pos = pos;
    }

    public ValueBox transform(ValueBoxTransform transform) {
        this.transform = transform;
        return this;
    }

    public ValueBox passive(boolean passive) {
        this.isPassive = passive;
        return this;
    }

    public Component getLabel() {
        return label;
    }

    public BlockPos getPos() {
        return pos;
    }

    public boolean isPassive() {
        return isPassive;
    }

    public static class ItemValueBox extends ValueBox {
        protected final ItemStack stack;
        protected final Component count;

        public ItemValueBox(Component label, AABB bb, BlockPos pos, ItemStack stack, Component count) {
            super(label, bb, pos);
            this.stack = stack;
            this.count = count;
        }

        public ItemStack getStack() {
            return stack;
        }
    }
}
