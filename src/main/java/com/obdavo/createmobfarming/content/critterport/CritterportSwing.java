package com.obdavo.createmobfarming.content.critterport;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * The carried mob's swing below its carrier, built as a damped pendulum: gravity pulls on the hang,
 * the carrier's acceleration pushes against it, and air drag from the carrier's velocity leans it
 * back. Heavier mobs hang on a longer line, are damped more and feel less drag.
 */
public final class CritterportSwing {
    private static final double GRAVITY = 0.08;
    /** Per-tick velocity retained at zero heft. */
    private static final double DAMPING_LIGHT = 0.99;
    private static final double DAMPING_HEAVY = 0.96;
    /** Drag per unit of squared carrier speed at zero heft. */
    private static final double WIND_LIGHT = 0.7;
    private static final double WIND_HEAVY = 0.34;
    private static final double LENGTH_LIGHT = 1.0;
    private static final double LENGTH_HEAVY = 1.5;
    /** The steepest lean the horizontal drag alone can produce against gravity. */
    private static final double MAX_WIND_LEAN_DEGREES = 55;
    public static final double CARRIER_JUMP = 1.5;

    private CritterportSwing() {
    }

    /** How heavy the carried mob reads, from 0 to 1, based on its bounding-box volume. */
    public static double heft(double width, double height) {
        double volume = width * width * height;
        // Volume is width squared times height. For example, 0.6 wide and 1.8 tall gives 0.648, so
        // heft is (0.648 - 0.2) / 4 = 0.112. Volumes of 0.2 or less read as 0, and 4.2 or more
        // read as 1.
        return Mth.clamp((volume - 0.2) / 4.0, 0.0, 1.0);
    }

    public static double hangLength(double heft) {
        return Mth.lerp(heft, LENGTH_LIGHT, LENGTH_HEAVY);
    }

    /**
     * One step of the pendulum, measured from the carrier's previous position. The line is kept no
     * longer than {@link #hangLength}, dropping any velocity along it when taut.
     */
    public static State step(Vec3 position, Vec3 motion, Vec3 carrier, Vec3 carrierVelocity, Vec3 carrierAcceleration, double heft) {
        double length = hangLength(heft);
        // Measuring from where the carrier was lets this tick's carrier movement act as a pull on
        // the line.
        Vec3 rel = position.subtract(carrier.subtract(carrierVelocity));
        // The carrier's acceleration is subtracted, so the mob lags behind speed changes. Drag
        // also acts opposite to the carrier's motion.
        Vec3 next = motion.scale(damping(heft))
                .add(0, -GRAVITY, 0)
                .subtract(carrierAcceleration)
                .subtract(windForce(carrierVelocity, heft));
        rel = rel.add(next);

        double distance = rel.length();
        // A slack line applies no constraint, so the mob falls freely until the line is taut.
        if (distance > length) {
            // distance exceeds length, which is at least 1.0, so this never divides by zero.
            Vec3 radial = rel.scale(1 / distance);
            rel = radial.scale(length);
            // Only the outward component along the line is removed; the swing keeps its tangential
            // speed.
            next = next.subtract(radial.scale(next.dot(radial)));
        }
        return new State(carrier.add(rel), next);
    }

    /** Air drag in the direction the carrier moves, its horizontal part capped by lean angle. */
    private static Vec3 windForce(Vec3 carrierVelocity, double heft) {
        Vec3 force = carrierVelocity.scale(wind(heft) * carrierVelocity.length());
        double horizontal = force.horizontalDistance();
        // 0.08 * tan(55°) is about 0.114.
        double cap = GRAVITY * Math.tan(Math.toRadians(MAX_WIND_LEAN_DEGREES));
        if (horizontal <= cap || horizontal < 1.0e-6)
            return force;
        // Only the horizontal part is scaled down, keeping its direction. The vertical part is
        // never capped.
        return new Vec3(force.x * cap / horizontal, force.y, force.z * cap / horizontal);
    }

    private static double damping(double heft) {
        return Mth.lerp(heft, DAMPING_LIGHT, DAMPING_HEAVY);
    }

    private static double wind(double heft) {
        return Mth.lerp(heft, WIND_LIGHT, WIND_HEAVY);
    }

    public record State(Vec3 position, Vec3 motion) {
    }
}
