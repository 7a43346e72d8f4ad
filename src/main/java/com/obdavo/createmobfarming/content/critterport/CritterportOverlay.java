/*
 * Builds the goggle tooltip lines for a port block entity and for a mob currently riding one.
 * describe stacks red warnings for a disabled port and for one without a chain anchor, then the
 * address or a gray placeholder. It finishes with either a receive-only note when no destination
 * is set, or the destination plus a green or red route status. describeCargo reads the mob's ride
 * attachment and returns an empty list when the mob is not riding.
 */
package com.obdavo.createmobfarming.content.critterport;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

/** Goggle overlay copy for a port and for a mob riding one. */
public final class CritterportOverlay {

    public static List<Component> describe(CritterportBlockEntity station) {
        List<Component> tip = new ArrayList<>();

        if (station.isDisabled())
            tip.add(Component.translatable("createmobfarming.goggles.critterport.disabled").withStyle(ChatFormatting.RED));
        if (station.getAnchor() == null)
            tip.add(Component.translatable("createmobfarming.goggles.critterport.no_chain").withStyle(ChatFormatting.RED));

        // getAddress must not return null here; a blank or whitespace-only address counts as
        // unset.
        String address = station.getAddress();
        if (address.isBlank()) {
            tip.add(Component.translatable("createmobfarming.goggles.critterport.no_address").withStyle(ChatFormatting.GRAY));
        } else {
            tip.add(Component.translatable("createmobfarming.goggles.critterport.address",
                    Component.literal(address).withStyle(ChatFormatting.WHITE)).withStyle(ChatFormatting.GRAY));
        }

        String destination = station.getDestination();
        if (destination.isBlank()) {
            tip.add(Component.translatable("createmobfarming.critterport.status.receive_only")
                    .withStyle(ChatFormatting.GRAY));
            // With no destination there is no route to report, so the reachability line is
            // skipped.
            return tip;
        }

        tip.add(Component.translatable("createmobfarming.goggles.critterport.sending_to",
                Component.literal(destination).withStyle(ChatFormatting.WHITE)).withStyle(ChatFormatting.GRAY));
        // Reachability comes from the block entity; this only picks the green or red line.
        tip.add(station.isDestinationReachable()
                ? Component.translatable("createmobfarming.critterport.status.route_found").withStyle(ChatFormatting.GREEN)
                : Component.translatable("createmobfarming.critterport.status.no_route").withStyle(ChatFormatting.RED));
        return tip;
    }

    public static List<Component> describeCargo(LivingEntity mob) {
        CritterportRide ride = CritterportRideHandler.rideOf(mob);
        // A mob without a ride attachment gets no tooltip lines at all.
        if (ride == null) return List.of();

        List<Component> tip = new ArrayList<>();
        tip.add(Component.translatable("createmobfarming.goggles.critterport.riding").withStyle(ChatFormatting.GRAY));
        // For a blank destination only the riding line is shown.
        if (!ride.destination.isBlank())
            tip.add(Component.translatable("createmobfarming.goggles.critterport.bound_for",
                    Component.literal(ride.destination).withStyle(ChatFormatting.WHITE)).withStyle(ChatFormatting.GRAY));
        return tip;
    }

    private CritterportOverlay() {
    }
}
