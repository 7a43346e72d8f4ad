package com.obdavo.createmobfarming.content.critterport;

import java.util.function.Consumer;

/**
 * Hands an open-screen request from the block entity to whatever opener has been registered; the
 * default no-op keeps the common code free of client classes.
 */
public final class CritterportScreenHandle {
	private static Consumer<CritterportBlockEntity> opener = station -> {
	};

	private CritterportScreenHandle() {
	}

	/**
	 * Replaces any earlier opener; the last one registered wins.
	 */
	public static void setOpener(Consumer<CritterportBlockEntity> newOpener) {
		opener = newOpener;
	}

	/**
	 * With no opener registered, this does nothing.
	 */
	public static void open(CritterportBlockEntity station) {
		opener.accept(station);
	}
}
