// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, by name only.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent CHAIN_STEP = register("block.chain.step");
    public static final SoundEvent ITEM_FRAME_ADD_ITEM = register("entity.item_frame.add_item");
    public static final SoundEvent PLAYER_ATTACK_STRONG = register("entity.player.attack.strong");

    private SoundEvents() {
    }

    /**
     * Registers nothing, unlike Minecraft's SoundEvents.
     */
    private static SoundEvent register(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("minecraft", name));
    }
}
