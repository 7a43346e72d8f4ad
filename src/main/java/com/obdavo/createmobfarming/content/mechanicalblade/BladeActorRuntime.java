/*
 * Holds the scratch state of one moving Blade actor: a hit cache, a one-count copy of the blade
 * item, a fake player that is created lazily and tied to one level, the last recorded transform
 * with its tick, and the last tick on which hit feedback was emitted. Callers should check
 * hasContinuousTransform before trusting lastTransform, because a transform is only continuous
 * when it was recorded on the tick just before. clear() resets every field and discards the fake
 * player.
 */
package com.obdavo.createmobfarming.content.mechanicalblade;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * Mutable temporary data owned by one moving Blade actor.
 */
public final class BladeActorRuntime {
    private final BladeHitCache hitCache = new BladeHitCache();
    @Nullable
    private BladeFakePlayer fakePlayer;
    private ItemStack bladeStack = ItemStack.EMPTY;

    /**
     * Long.MIN_VALUE means feedback has never been claimed, so the first claimFeedback call
     * succeeds on any real game tick.
     */
    private long lastFeedbackTick = Long.MIN_VALUE;

    private boolean transformInitialized;
    private long lastTransformTick = Long.MIN_VALUE;
    @Nullable
    private BladeTransform lastTransform;

    public BladeHitCache hitCache() {
        return hitCache;
    }

    public ItemStack bladeStack() {
        return bladeStack;
    }

    public void setBladeStack(ItemStack stack) {
        // Keeps a one-count copy so later changes to the caller's stack or its count do not reach
        // the held blade item.
        bladeStack = stack.copyWithCount(1);
    }

    public BladeFakePlayer getOrCreateFakePlayer(ServerLevel level, @Nullable UUID owner, String actorIdentity) {
        // The fake player is reused only in the same ServerLevel. If the actor has moved to
        // another level, the old player is discarded and a new one is built.
        if (fakePlayer != null && fakePlayer.level() == level) {
            return fakePlayer;
        }

        if (fakePlayer != null) {
            disposeFakePlayer();
        }

        // Uses the owner's UUID when there is one. Otherwise it derives a name-based UUID from the
        // actor identity, so the same identity always gets the same profile id.
        UUID profileId = owner != null ? owner
                : UUID.nameUUIDFromBytes(("createmobfarming:mechanical_blade:" + actorIdentity)
                .getBytes(StandardCharsets.UTF_8));
        fakePlayer = new BladeFakePlayer(level, new GameProfile(profileId, "[CMF Blade]"));
        return fakePlayer;
    }

    @Nullable
    public BladeFakePlayer fakePlayer() {
        return fakePlayer;
    }

    public boolean hasContinuousTransform(long gameTime) {
        // True only when the last record was exactly one tick earlier. For example, a record at
        // tick 100 makes this true at 101 and false at 102.
        return transformInitialized && lastTransformTick == gameTime - 1L;
    }

    public void recordTransform(long gameTime, BladeTransform transform) {
        transformInitialized = true;
        lastTransformTick = gameTime;
        lastTransform = transform;
    }

    @Nullable
    public BladeTransform lastTransform() {
        return lastTransform;
    }

    public void resetTransforms() {
        transformInitialized = false;
        lastTransformTick = Long.MIN_VALUE;
        lastTransform = null;
    }

    public boolean claimFeedback(long gameTime) {
        // Succeeds at most once per game tick, so several hits in the same tick share one feedback
        // burst.
        if (lastFeedbackTick == gameTime) {
            return false;
        }
        lastFeedbackTick = gameTime;
        return true;
    }

    public void clear() {
        resetTransforms();
        hitCache.clear();
        bladeStack = ItemStack.EMPTY;
        lastFeedbackTick = Long.MIN_VALUE;
        disposeFakePlayer();
    }

    private void disposeFakePlayer() {
        if (fakePlayer == null) {
            return;
        }

        // Empties the main hand before discarding, so the discarded player does not keep the blade
        // stack.
        fakePlayer.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        fakePlayer.discard();
        fakePlayer = null;
    }
}
