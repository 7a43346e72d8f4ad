/*
 * Declares the server config for blade damage, strike cooldown, sweep sampling, player and boss
 * damage, and Critterport intake as NeoForge ModConfigSpec values, each checked against its range
 * on load. All entries come from one builder, and SPEC is built from it once the static fields
 * above it are set. Three helpers read values, one of them adjusting the damage bounds.
 */
package com.obdavo.createmobfarming.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CMFServerConfig {
    /**
     * Each define below appends to this builder in field order, since static initializers run top
     * to bottom.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.DoubleValue MINIMUM_DAMAGE = BUILDER
        .comment("Minimum mechanical damage before enchantments.")
        .defineInRange("minimumDamage", 2.0D, 0.0D, 1000.0D);

    public static final ModConfigSpec.DoubleValue MAXIMUM_DAMAGE = BUILDER
        .comment("Maximum mechanical damage; interpreted as at least minimumDamage.")
        .defineInRange("maximumDamage", 10.0D, 0.0D, 1000.0D);

    public static final ModConfigSpec.DoubleValue DAMAGE_SCALE = BUILDER
        .comment("Added damage per block of blade-face travel per tick.")
        .defineInRange("damageScale", 6.0D, 0.0D, 1000.0D);

    public static final ModConfigSpec.DoubleValue MINIMUM_ACTIVATION_SPEED = BUILDER
        .defineInRange("minimumActivationSpeed", 0.01D, 0.0001D, 8.0D);

    public static final ModConfigSpec.IntValue HIT_COOLDOWN_TICKS = BUILDER
        .comment("Per Blade, per target cooldown between attempted strikes.")
        .defineInRange("hitCooldownTicks", 5, 1, 1200);

    public static final ModConfigSpec.DoubleValue COLLISION_SAMPLE_SPACING = BUILDER
        .defineInRange("collisionSampleSpacing", 0.25D, 0.01D, 1.0D);

    public static final ModConfigSpec.DoubleValue MAXIMUM_SWEEP_DISTANCE = BUILDER
        .comment("Larger one-tick travel is a discontinuity and cannot strike.")
        .defineInRange("maximumSweepDistance", 8.0D, 0.25D, 64.0D);

    public static final ModConfigSpec.IntValue MAXIMUM_SWEEP_SAMPLES = BUILDER
        .defineInRange("maximumSweepSamples", 32, 4, 256);

    public static final ModConfigSpec.BooleanValue DAMAGE_PLAYERS = BUILDER
        .define("damagePlayers", true);

    public static final ModConfigSpec.BooleanValue DAMAGE_BOSSES = BUILDER
        .define("damageBosses", true);

    public static final ModConfigSpec.DoubleValue CRITTERPORT_INTAKE_RADIUS = BUILDER
        .comment("How far around a Critterport a mob is picked up from. Sorting still happens upstream.")
        .defineInRange("critterportIntakeRadius", 1.0D, 0.0D, 4.0D);

    /**
     * Must follow every define; an entry declared after this line would not be part of the built
     * spec.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    public static double minimumDamage() { return MINIMUM_DAMAGE.get(); }
    /**
     * Raises the maximum to the minimum when set lower, so minimumDamage 12 with maximumDamage 10
     * gives 12; the per-value ranges alone cannot enforce this.
     */
    public static double maximumDamage() { return Math.max(minimumDamage(), MAXIMUM_DAMAGE.get()); }
    public static double critterportIntakeRadius() { return CRITTERPORT_INTAKE_RADIUS.get(); }
    private CMFServerConfig() {
    }
}
