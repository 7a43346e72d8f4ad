package com.obdavo.createmobfarming.content.mechanicalblade;

/**
 * Maps a blade's linear speed to a damage value: the minimum damage plus the
 * scaled speed, capped at the maximum damage.
 */
public final class BladeDamage {

	/**
	 * Negative or non-finite inputs count as 0, and a maximum below the minimum is raised to it.
	 * Example: speed 2, scale 1.5, minimum 1, maximum 10 gives 4.
	 */
	public static double calculate(double speed, double minimumDamage,
			double maximumDamage, double damageScale) {
		double minimum = nonNegativeFinite(minimumDamage);
		double maximum = Math.max(minimum, nonNegativeFinite(maximumDamage));
		double scale = nonNegativeFinite(damageScale);
		double proportional = nonNegativeFinite(speed) * scale;
		return Math.min(maximum, minimum + proportional);
	}

	private static double nonNegativeFinite(double value) {
		return Double.isFinite(value) ? Math.max(0.0D, value) : 0.0D;
	}

	private BladeDamage() {
	}
}
