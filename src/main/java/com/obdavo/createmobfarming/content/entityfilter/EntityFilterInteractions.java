/*
 * Lets a player edit a held filter's type list by sneak-using it on an entity. Each change is
 * reported with an action-bar message and a sound.
 */
package com.obdavo.createmobfarming.content.entityfilter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Sneak-right-clicking an entity with a filter toggles that entity's type in the filter's list.
 * <p>
 * The list edit itself is {@link #sample}, which needs no level.
 */
public final class EntityFilterInteractions {
    /** Toggles {@code sampled}: removing it if present, adding it otherwise. */
    public static EntityFilter sample(EntityFilter current, Holder<EntityType<?>> sampled) {
        // Works on a mutable copy, since the record's list is unmodifiable. For example, [cow]
        // sampled with cow becomes [], and sampled with pig becomes [cow, pig].
        List<Holder<EntityType<?>>> types = new ArrayList<>(current.types());
        if (!types.remove(sampled))
            types.add(sampled);
        return current.withTypes(types);
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();
        // Only a sneaking player holding a filter is intercepted; every other interaction passes
        // through untouched.
        if (!player.isShiftKeyDown() || !EntityFilterItem.isFilter(stack))
            return;

        // Cancelling on both sides stops the entity's own interaction; sidedSuccess gives SUCCESS
        // on the client and CONSUME on the server.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.sidedSuccess(player.level().isClientSide));
        // The client stops here, and only the server changes the stack.
        if (player.level().isClientSide())
            return;

        Holder<EntityType<?>> type = event.getTarget().getType().builtInRegistryHolder();
        EntityFilter before = EntityFilterItem.read(stack);
        EntityFilter after = sample(before, type);
        EntityFilterItem.write(stack, after);

        // The size comparison tells an addition from a removal, since sample changes the count by
        // exactly one either way.
        boolean added = after.types().size() > before.types().size();
        player.displayClientMessage(
                Component.translatable(added ? "createmobfarming.entity_filter.sampled" : "createmobfarming.entity_filter.unsampled",
                        type.value().getDescription()),
                true);
        // A null player plays the sound for everyone nearby, the user included. The higher pitch
        // marks an addition.
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.PLAYERS, 0.5f, added ? 1.4f : 0.8f);
    }

    private EntityFilterInteractions() {
    }
}
