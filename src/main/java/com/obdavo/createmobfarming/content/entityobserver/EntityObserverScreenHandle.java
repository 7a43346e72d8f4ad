package com.obdavo.createmobfarming.content.entityobserver;

import java.util.function.Consumer;

/**
 * Lets {@link EntityObserverBlock} open the client-only config screen without referencing it. The client installs the
 * opener; the default does nothing, so a missing opener is a silent no-op rather than a crash.
 */
public final class EntityObserverScreenHandle {
	/**
	 * The default opener accepts and ignores every observer.
	 */
	private static Consumer<EntityObserverBlockEntity> opener = observer -> {
	};

	private EntityObserverScreenHandle() {
	}

	/**
	 * Installs the client-side screen opener.
	 */
	public static void setOpener(Consumer<EntityObserverBlockEntity> newOpener) {
		// Replaces any earlier opener; the latest one installed wins.
		opener = newOpener;
	}

	/**
	 * Opens the config screen for {@code observer}. A no-op until a client opener is installed.
	 */
	public static void open(EntityObserverBlockEntity observer) {
		// The block only calls this on the client.
		opener.accept(observer);
	}
}
