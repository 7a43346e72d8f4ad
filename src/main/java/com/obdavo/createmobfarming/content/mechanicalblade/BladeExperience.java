package com.obdavo.createmobfarming.content.mechanicalblade;

/** Converts captured experience into nuggets, carrying the leftover points over to the next conversion. */
public final class BladeExperience {

	public static final int XP_PER_NUGGET = 3;

	public record Conversion(int nuggets, int remainder) {
	}

	/**
	 * The sum is taken as a long so a huge award cannot overflow. Example: remainder 2 plus 7
	 * experience gives 9, which is 3 nuggets with 0 left over.
	 */
	public static Conversion convert(int existingRemainder, int awardedExperience) {
		int remainder = normalizeRemainder(existingRemainder);
		long total = (long) remainder + Math.max(0, awardedExperience);
		return new Conversion((int) (total / XP_PER_NUGGET), (int) (total % XP_PER_NUGGET));
	}

	/**
	 * Any stored remainder is forced into 0..2, the range below one nugget.
	 */
	public static int normalizeRemainder(int remainder) {
		return Math.clamp(remainder, 0, XP_PER_NUGGET - 1);
	}

	private BladeExperience() {
	}
}
