/*
 * Holds a placed blade's enchantments, leftover experience count and optional owner UUID, and
 * moves them between block NBT, client sync and item data components. Saving nests all three under
 * one "MechanicalBlade" compound, while the client update tag carries only enchantments and
 * remainder. Placing from an item reads the components through applyImplicitComponents, and
 * asItemStack and collectImplicitComponents write them back, so breaking and re-placing keeps the
 * state. Setters call setChanged so the change gets saved.
 */
package com.obdavo.createmobfarming.content.mechanicalblade;

import com.obdavo.createmobfarming.CreateMobFarming;
import com.obdavo.createmobfarming.foundation.CMFLang;
import com.obdavo.createmobfarming.registry.CMFBlockEntities;
import com.obdavo.createmobfarming.registry.CMFDataComponents;
import com.obdavo.createmobfarming.registry.CMFItems;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class MechanicalBladeBlockEntity extends BlockEntity implements IHaveGoggleInformation {
    public static final String STATE_KEY = "MechanicalBlade";
    public static final String ENCHANTMENTS_KEY = "Enchantments";
    public static final String EXPERIENCE_REMAINDER_KEY = "ExperienceRemainder";
    public static final String OWNER_KEY = "Owner";

    /**
     * Starts empty and is replaced only by loading NBT or applying item components; no setter
     * exists.
     */
    private ItemEnchantments enchantments = ItemEnchantments.EMPTY;
    private int experienceRemainder;
    /**
     * Null when no owner is set; in that case the owner is left out of both the NBT and the item
     * components.
     */
    @Nullable
    private UUID owner;

    public MechanicalBladeBlockEntity(BlockPos pos, BlockState state) {
        super(CMFBlockEntities.MECHANICAL_BLADE.get(), pos, state);
    }

    public ItemEnchantments getEnchantments() {
        return enchantments;
    }

    public int getExperienceRemainder() {
        return experienceRemainder;
    }

    public void setExperienceRemainder(int value) {
        // Every path that stores the remainder (setter, NBT load, item components) runs it through
        // normalizeRemainder first.
        this.experienceRemainder = BladeExperience.normalizeRemainder(value);
        this.setChanged();
    }

    @Nullable
    public UUID getOwner() {
        return owner;
    }

    public void setOwner(@Nullable UUID value) {
        this.owner = value;
        this.setChanged();
    }

    public ItemStack asItemStack() {
        // collectComponents gathers what collectImplicitComponents sets, so the drop carries the
        // same enchantments, remainder and owner as the block.
        ItemStack stack = new ItemStack(CMFItems.MECHANICAL_BLADE.get());
        stack.applyComponents(this.collectComponents());
        return stack;
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        // Passes the block's name and the overlay lines to CMFLang.forGoggles; its return value
        // tells Create whether a tooltip was added.
        return CMFLang.forGoggles(tooltip, this.getBlockState().getBlock().getName(),
                MechanicalBladeOverlay.describe(this));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        CompoundTag blade = new CompoundTag();
        // If enchantment encoding fails outright, the key is omitted, and loading then falls back
        // to empty enchantments.
        this.saveEnchantments(blade, registries);
        blade.putInt(EXPERIENCE_REMAINDER_KEY, this.experienceRemainder);
        // Written only when set, so a tag without the key loads back as a null owner.
        if (this.owner != null) {
            blade.putUUID(OWNER_KEY, this.owner);
        }
        tag.put(STATE_KEY, blade);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Builds a fresh tag without calling super and leaves the owner out, so clients receive
        // only enchantments and remainder.
        CompoundTag blade = new CompoundTag();
        this.saveEnchantments(blade, registries);
        blade.putInt(EXPERIENCE_REMAINDER_KEY, this.experienceRemainder);
        CompoundTag tag = new CompoundTag();
        tag.put(STATE_KEY, blade);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet's payload comes from getUpdateTag above.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void saveEnchantments(CompoundTag blade, HolderLookup.Provider registries) {
        // Enchantments hold registry holders, so encoding needs a registry-aware NBT context;
        // errors are logged and any partial result is still stored.
        ItemEnchantments.CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), this.enchantments)
                .resultOrPartial(message -> CreateMobFarming.LOGGER.warn("Could not save Blade enchantments: {}", message))
                .ifPresent(value -> blade.put(ENCHANTMENTS_KEY, value));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // getCompound yields an empty compound when the key is absent, so a missing section loads
        // as no enchantments, remainder from getInt's 0, and a null owner.
        CompoundTag blade = tag.getCompound(STATE_KEY);
        // Reset first so that an absent key clears earlier state instead of keeping it.
        this.enchantments = ItemEnchantments.EMPTY;
        if (blade.contains(ENCHANTMENTS_KEY)) {
            // Malformed data is logged; a partial result is kept when one exists, otherwise the
            // enchantments are empty.
            this.enchantments = ItemEnchantments.CODEC.parse(
                    registries.createSerializationContext(NbtOps.INSTANCE),
                    blade.get(ENCHANTMENTS_KEY))
                    .resultOrPartial(message -> CreateMobFarming.LOGGER.warn("Discarding malformed Blade enchantments: {}", message))
                    .orElse(ItemEnchantments.EMPTY);
        }
        this.experienceRemainder = BladeExperience.normalizeRemainder(blade.getInt(EXPERIENCE_REMAINDER_KEY));
        this.owner = blade.hasUUID(OWNER_KEY) ? blade.getUUID(OWNER_KEY) : null;
    }

    @Override
    protected void applyImplicitComponents(BlockEntity.DataComponentInput input) {
        super.applyImplicitComponents(input);
        // Missing components reset every field to its default, so an item without enchantments
        // places an unenchanted blade.
        this.enchantments = input.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        this.experienceRemainder = BladeExperience.normalizeRemainder(
                input.getOrDefault(CMFDataComponents.EXPERIENCE_REMAINDER.get(), 0));
        this.owner = input.get(CMFDataComponents.OWNER.get());
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // Enchantments and remainder are always set, even when empty or zero; the owner is set
        // only when present.
        components.set(DataComponents.ENCHANTMENTS, this.enchantments);
        components.set(CMFDataComponents.EXPERIENCE_REMAINDER.get(), this.experienceRemainder);
        if (this.owner != null) {
            components.set(CMFDataComponents.OWNER.get(), this.owner);
        }
    }

    @Override
    public void removeComponentsFromTag(CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        // Strips the nested compound from item block-entity data, so these values travel only as
        // components and are not duplicated.
        tag.remove(STATE_KEY);
    }
}
