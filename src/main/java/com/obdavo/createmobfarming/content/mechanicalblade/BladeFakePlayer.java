/*
 * Fake player that remembers the one blade attack it is carrying out, so that drop and experience
 * handlers can link a kill to its blade. Every beginAttack needs a matching endAttack with the
 * same context.
 */
package com.obdavo.createmobfarming.content.mechanicalblade;

import com.mojang.authlib.GameProfile;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.util.FakePlayer;

/** Fake player that attacks for a Mechanical Blade and tracks the attack in progress. */
public final class BladeFakePlayer extends FakePlayer {

	@Nullable
	private BladeAttackContext activeAttack;

	public BladeFakePlayer(ServerLevel level, GameProfile profile) {
		super(level, profile);
	}

	/**
	 * Starting a second attack before the first ends throws, so attacks never nest.
	 */
	public void beginAttack(BladeAttackContext context) {
		if (activeAttack != null) {
			throw new IllegalStateException("Mechanical Blade fake player already has an active attack");
		}
		activeAttack = context;
	}

	/**
	 * A context other than the active one is ignored, so a stale end call cannot clear a newer
	 * attack.
	 */
	public void endAttack(BladeAttackContext context) {
		if (activeAttack == context) {
			activeAttack = null;
		}
	}

	@Nullable
	public BladeAttackContext activeAttack() {
		return activeAttack;
	}
}
