/*
 * tryStrike is the single entry point. It runs only on the server, checks the target rules and the
 * per-target cooldown in the hit cache, then builds a damage source from the contraption entity,
 * with a fake player as the attributed attacker for non-player targets. Damage is scaled by speed
 * through BladeDamage and then by enchantment modifiers before hurt is called; post-attack
 * effects, knockback and feedback follow. The fake player holds the blade stack and an active
 * attack context only while that hurt call runs, and the finally block disarms it. The method
 * returns true only when hurt accepts the damage.
 */
package com.obdavo.createmobfarming.content.mechanicalblade;

import com.obdavo.createmobfarming.config.CMFServerConfig;
import com.obdavo.createmobfarming.registry.CMFDamageTypes;
import com.obdavo.createmobfarming.registry.CMFTags;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;

/**
 * Delivers one Blade strike against a living target. Non-player targets are attacked with a fake
 * player as the attributed source.
 */
public final class BladeAttackService {
    private BladeAttackService() {
    }

    public static boolean tryStrike(MovementContext context, BladeActorRuntime runtime,
                                    BladeCollision.Candidate candidate, double linearSpeed) {
        // Client levels and contraptions without an entity never strike.
        if (!(context.world instanceof ServerLevel level) || context.contraption.entity == null) {
            return false;
        }

        LivingEntity target = candidate.entity();
        if (!basicTargetRules(context, runtime, target)) {
            return false;
        }

        long gameTime = level.getGameTime();
        int cooldown = CMFServerConfig.HIT_COOLDOWN_TICKS.get();
        // Cooldown lengths come from server config in ticks and are judged against the attempts
        // recorded in the hit cache.
        if (runtime.hitCache().isCoolingDown(target.getUUID(), gameTime, cooldown)) {
            return false;
        }

        ItemStack bladeStack = runtime.bladeStack();
        Entity contraptionEntity = context.contraption.entity;
        boolean playerTarget = target instanceof Player;
        // Player targets get no fake player. They are hit with the contraption entity as the only
        // entity of the source.
        BladeFakePlayer fakePlayer = playerTarget ? null : runtime.getOrCreateFakePlayer(
                level, BladeActorState.owner(context), actorIdentity(context)
        );
        DamageSource source = playerTarget
                ? level.damageSources().source(CMFDamageTypes.MECHANICAL_BLADE, contraptionEntity)
                : level.damageSources().source(CMFDamageTypes.MECHANICAL_BLADE, contraptionEntity, fakePlayer);
        // Invulnerability is checked before the attempt is recorded, so an immune target never
        // starts a cooldown.
        if (target.isInvulnerableTo(source)) {
            return false;
        }

        // The attempt is recorded before hurt, so a hit the target rejects still starts the
        // cooldown.
        runtime.hitCache().recordAttempt(target.getUUID(), gameTime);
        float mechanicalDamage = (float) BladeDamage.calculate(
                linearSpeed, CMFServerConfig.minimumDamage(), CMFServerConfig.maximumDamage(),
                CMFServerConfig.DAMAGE_SCALE.get()
        );
        // Enchantment damage bonuses of the blade stack are applied for the real source.
        float finalDamage = EnchantmentHelper.modifyDamage(level, bladeStack, target, source, mechanicalDamage);

        Vec3 travelDirection = candidate.travelDirection().normalize();
        // The fire ticks are saved so the short pre-ignition below can be undone if the hit is
        // rejected.
        int previousFireTicks = target.getRemainingFireTicks();
        int fireAspect = fireAspectLevel(level, bladeStack);
        if (fireAspect > 0) {
            target.igniteForSeconds(1.0F);
        }

        boolean accepted = false;
        BladeAttackContext attack = null;
        if (fakePlayer != null) {
            positionFakePlayer(fakePlayer, context, travelDirection);
            fakePlayer.setItemInHand(InteractionHand.MAIN_HAND, bladeStack);
            // Captures the target's UUID and its position at strike time;
            // BladeAttackContext.matches later checks the UUID, level, runtime and fake player
            // against this attack.
            attack = new BladeAttackContext(context, runtime, target.getUUID(), target.position());
            // While this context is active, matches only succeeds for this exact instance, because
            // player.activeAttack() must be the same object.
            fakePlayer.beginAttack(attack);
        }

        try {
            accepted = target.hurt(source, finalDamage);
            if (!accepted) {
                return false;
            }

            if (fakePlayer != null) {
                // Post-attack enchantment effects use a separate source that names only the fake
                // player.
                DamageSource effectSource = level.damageSources().source(CMFDamageTypes.MECHANICAL_BLADE, fakePlayer);
                EnchantmentHelper.doPostAttackEffectsWithItemSource(level, target, effectSource, bladeStack);
            } else if (fireAspect > 0) {
                // Player targets get no post-attack effects, so Fire Aspect is applied here at 4
                // seconds per level; for example, level 2 sets 8 seconds.
                target.igniteForSeconds(4.0F * fireAspect);
            }

            applyKnockback(level, target, bladeStack, source, travelDirection);
            emitHitFeedback(level, runtime, target);
            return true;
        } finally {
            // Runs on every exit, including exceptions from hurt: fire is restored only for a
            // rejected hit, and the fake player is always disarmed when it was armed.
            if (!accepted && fireAspect > 0) {
                target.setRemainingFireTicks(previousFireTicks);
            }
            if (fakePlayer != null && attack != null) {
                fakePlayer.endAttack(attack);
                fakePlayer.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            }
        }
    }

    private static boolean basicTargetRules(MovementContext context, BladeActorRuntime runtime, LivingEntity target) {
        // Excludes the actor's own fake player so the blade cannot hit it.
        if (!target.isAlive() || target.isRemoved() || target == runtime.fakePlayer()) {
            return false;
        }
        if (target.getType().is(CMFTags.MECHANICAL_BLADE_IMMUNE)) {
            return false;
        }
        if (!CMFServerConfig.DAMAGE_BOSSES.get() && target.getType().is(CMFTags.MECHANICAL_BLADE_BOSSES)) {
            return false;
        }
        if (target instanceof Player player && (!CMFServerConfig.DAMAGE_PLAYERS.get() || player.isSpectator())) {
            return false;
        }

        // Skip entities riding in the same vehicle stack as the contraption.
        Entity contraptionEntity = context.contraption.entity;
        // A target sharing the contraption's root vehicle is skipped, and a missing contraption
        // entity rejects the target.
        return contraptionEntity != null && target.getRootVehicle() != contraptionEntity.getRootVehicle();
    }

    private static int fireAspectLevel(ServerLevel level, ItemStack stack) {
        HolderLookup.RegistryLookup<Enchantment> enchantments = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        // Returns 0 when the blade stack has no Fire Aspect.
        return stack.getEnchantmentLevel(enchantments.getOrThrow(Enchantments.FIRE_ASPECT));
    }

    private static void applyKnockback(ServerLevel level, LivingEntity target, ItemStack stack,
                                       DamageSource source, Vec3 travelDirection) {
        // The base knockback is 0, so only enchantments add to it. For example, a result of 1
        // against 0.4 resistance gives a strength of 1 × 0.5 × 0.6 = 0.3.
        float knockback = EnchantmentHelper.modifyKnockback(level, stack, target, source, 0.0F);
        // A near-zero direction is skipped, since it has no usable direction to push along.
        if (knockback <= 0.0F || travelDirection.lengthSqr() < 1.0E-8) {
            return;
        }

        double resistance = target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        double strength = knockback * 0.5 * Math.max(0.0, 1.0 - resistance);
        if (strength <= 0.0) {
            return;
        }

        // Adds an impulse along the travel direction instead of replacing the target's velocity.
        target.push(travelDirection.scale(strength));
        // Marks the velocity change so it is synced to clients.
        target.hurtMarked = true;
    }

    private static void emitHitFeedback(ServerLevel level, BladeActorRuntime runtime, LivingEntity target) {
        // At most one sound and particle burst per tick for each actor.
        if (!runtime.claimFeedback(level.getGameTime())) {
            return;
        }

        double y = target.getY(0.5);
        // The pitch varies randomly between 0.9 and 1.1.
        level.playSound(null, target.getX(), y, target.getZ(), SoundEvents.PLAYER_ATTACK_STRONG,
                SoundSource.BLOCKS, 0.35F, 0.9F + level.random.nextFloat() * 0.2F);
        // Four crit particles, spread over 20% of the target's bounding box on each axis.
        level.sendParticles(ParticleTypes.CRIT, target.getX(), y, target.getZ(),
                4, target.getBbWidth() * 0.2, target.getBbHeight() * 0.2,
                target.getBbWidth() * 0.2, 0.05);
    }

    private static void positionFakePlayer(BladeFakePlayer player, MovementContext context, Vec3 travelDirection) {
        // Uses the actor's own position when it is known, and otherwise falls back to the
        // contraption entity's position.
        Vec3 position = context.position != null ? context.position : context.contraption.entity.position();
        // Minecraft yaw from the direction: (0,0,1) gives 0°, (-1,0,0) gives 90°. For pitch, a
        // direction straight up (y = 1) gives -90°.
        float yaw = (float) Math.toDegrees(Math.atan2(-travelDirection.x, travelDirection.z));
        float pitch = (float) Math.toDegrees(-Math.asin(travelDirection.y));
        player.moveTo(position.x, position.y, position.z, yaw, pitch);
    }

    private static String actorIdentity(MovementContext context) {
        // Combines the dimension, the contraption entity UUID and the packed local block position,
        // so each actor on each contraption gets its own string for the fallback profile UUID.
        return context.world.dimension().location()
                + ":" + context.contraption.entity.getUUID()
                + ":" + context.localPos.asLong();
    }
}
