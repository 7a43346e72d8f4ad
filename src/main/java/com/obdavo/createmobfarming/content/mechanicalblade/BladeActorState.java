/*
 * Moves Blade data between the actor's movement data (context.data) and the captured block entity
 * data stored under STATE_KEY. initialize seeds the experience remainder from the captured state
 * the first time and only re-normalizes it after that. It also puts a virtual blade item, carrying
 * the captured enchantments, into the runtime. copyRemainderToCapturedBlockEntity writes the
 * remainder back. Every read and write of the remainder goes through
 * BladeExperience.normalizeRemainder.
 */
package com.obdavo.createmobfarming.content.mechanicalblade;

import com.obdavo.createmobfarming.CreateMobFarming;
import com.obdavo.createmobfarming.registry.CMFItems;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Persistent state copied in and out of a moving Create Blade actor.
 */
public final class BladeActorState {
    /**
     * Name of the nested compound that holds enchantment levels inside the stored enchantments
     * tag.
     */
    private static final String ENCHANTMENT_LEVELS_KEY = "levels";

    private BladeActorState() {
    }

    public static void initialize(MovementContext context, BladeActorRuntime runtime) {
        // When the actor data has no int remainder yet, it is taken from the captured block
        // entity. When it exists, the stored value is only normalized again.
        if (!context.data.contains(MechanicalBladeBlockEntity.EXPERIENCE_REMAINDER_KEY, Tag.TAG_INT)) {
            context.data.putInt(MechanicalBladeBlockEntity.EXPERIENCE_REMAINDER_KEY, readCapturedRemainder(context));
        } else {
            setRemainder(context, remainder(context));
        }

        runtime.setBladeStack(createVirtualStack(context));
    }

    public static int remainder(MovementContext context) {
        return BladeExperience.normalizeRemainder(context.data.getInt(MechanicalBladeBlockEntity.EXPERIENCE_REMAINDER_KEY));
    }

    public static void setRemainder(MovementContext context, int value) {
        context.data.putInt(MechanicalBladeBlockEntity.EXPERIENCE_REMAINDER_KEY,
                BladeExperience.normalizeRemainder(value));
    }

    /**
     * Copies the moving actor's experience remainder back into the captured block entity data.
     */
    public static void copyRemainderToCapturedBlockEntity(MovementContext context) {
        CompoundTag blade = capturedState(context);
        blade.putInt(MechanicalBladeBlockEntity.EXPERIENCE_REMAINDER_KEY, remainder(context));
        // The compound is put back so the remainder is stored even when no state compound existed
        // before, in which case getCompound returned a new empty compound that is not attached.
        context.blockEntityData.put(MechanicalBladeBlockEntity.STATE_KEY, blade);
    }

    public static ItemStack createVirtualStack(MovementContext context) {
        ItemStack stack = new ItemStack(CMFItems.MECHANICAL_BLADE.get());
        CompoundTag blade = capturedState(context);
        // If no enchantments entry is present, the stack stays a plain, unenchanted blade item.
        if (blade.contains(MechanicalBladeBlockEntity.ENCHANTMENTS_KEY)) {
            // Parses with registry-aware ops so enchantment ids resolve against the world's
            // registries. Malformed data is logged; any partial result is kept, and otherwise the
            // stack gets empty enchantments.
            ItemEnchantments enchantments = ItemEnchantments.CODEC.parse(
                    context.world.registryAccess().createSerializationContext(NbtOps.INSTANCE),
                    blade.get(MechanicalBladeBlockEntity.ENCHANTMENTS_KEY)
            ).resultOrPartial(message -> CreateMobFarming.LOGGER.warn(
                    "Discarding malformed moving Blade enchantments: {}", message
            )).orElse(ItemEnchantments.EMPTY);
            stack.set(DataComponents.ENCHANTMENTS, enchantments);
        }
        return stack;
    }

    public static boolean isEnchanted(MovementContext context) {
        return hasEnchantments(capturedState(context));
    }

    public static boolean hasEnchantments(CompoundTag bladeState) {
        CompoundTag enchantments = bladeState.getCompound(MechanicalBladeBlockEntity.ENCHANTMENTS_KEY);
        // Accepts both shapes: a compound with a "levels" sub-compound, or a flat compound of
        // levels. A missing entry reads as empty and gives false.
        CompoundTag levels = enchantments.contains(ENCHANTMENT_LEVELS_KEY, Tag.TAG_COMPOUND)
                ? enchantments.getCompound(ENCHANTMENT_LEVELS_KEY) : enchantments;
        return !levels.isEmpty();
    }

    @Nullable
    public static UUID owner(MovementContext context) {
        CompoundTag blade = capturedState(context);
        // Returns null when no owner UUID was captured; the runtime then derives a profile id from
        // the actor identity.
        return blade.hasUUID(MechanicalBladeBlockEntity.OWNER_KEY) ? blade.getUUID(MechanicalBladeBlockEntity.OWNER_KEY) : null;
    }

    private static int readCapturedRemainder(MovementContext context) {
        // A missing key reads as 0 before it is normalized.
        return BladeExperience.normalizeRemainder(capturedState(context).getInt(MechanicalBladeBlockEntity.EXPERIENCE_REMAINDER_KEY));
    }

    private static CompoundTag capturedState(MovementContext context) {
        return context.blockEntityData.getCompound(MechanicalBladeBlockEntity.STATE_KEY);
    }
}
