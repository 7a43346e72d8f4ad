/*
 * Both handlers run at lowest priority, skip cancelled events and act only when the killer is a
 * BladeFakePlayer whose active attack matches the dying entity. Item drops go into the
 * contraption's storage when the server config allows moving items to storage, and whatever does
 * not fit stays as the drop. Experience is always turned into experience nuggets, with the
 * leftover points kept on the movement, and the nuggets are inserted into storage or spawned at
 * the death position.
 */
package com.obdavo.createmobfarming.content.mechanicalblade;

import com.simibubi.create.AllItems;
import com.simibubi.create.infrastructure.config.AllConfigs;

import java.util.Iterator;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public final class BladeDropEvents {

	private BladeDropEvents() {
	}

	@SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = false)
	public static void onLivingDrops(LivingDropsEvent event) {
		if (!(event.getSource().getEntity() instanceof BladeFakePlayer fakePlayer)) {
			return;
		}

		var attack = matchingAttack(fakePlayer, event.getEntity());
		// With storage moving turned off, the drops are left exactly as the event produced them.
		if (attack == null || !AllConfigs.server().kinetics.moveItemsToStorage.get()) {
			return;
		}

		var handler = attack.movement().contraption.getStorage().getAllItems();
		Iterator<ItemEntity> iterator = event.getDrops().iterator();
		// A drop that fits completely is removed from the event. Otherwise it keeps only the
		// leftover, so a 64-item stack with room for 40 still drops 24.
		while (iterator.hasNext()) {
			ItemEntity drop = iterator.next();
			ItemStack remainder = ItemHandlerHelper.insertItem(handler, drop.getItem(), false);
			if (remainder.isEmpty()) {
				iterator.remove();
			} else {
				drop.setItem(remainder);
			}
		}
	}

	@SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = false)
	public static void onLivingExperience(LivingExperienceDropEvent event) {
		if (!(event.getAttackingPlayer() instanceof BladeFakePlayer fakePlayer)) {
			return;
		}

		var attack = matchingAttack(fakePlayer, event.getEntity());
		if (attack == null || !(event.getEntity().level() instanceof ServerLevel level)) {
			return;
		}

		int available = Math.max(0, event.getDroppedExperience());
		// For example, a stored remainder of 2 plus 7 awarded points gives 9, which makes 3
		// nuggets with remainder 0.
		var conversion = BladeExperience.convert(BladeActorState.remainder(attack.movement()), available);
		BladeActorState.setRemainder(attack.movement(), conversion.remainder());
		// Zeroing the drop stops vanilla experience orbs, since the points now leave only as
		// nuggets.
		event.setDroppedExperience(0);
		materializeNuggets(level, attack, conversion.nuggets());
	}

	/**
	 * Returns null when the fake player has no attack in progress or the attack is for a different
	 * target.
	 */
	@Nullable
	private static BladeAttackContext matchingAttack(
			BladeFakePlayer fakePlayer, LivingEntity target) {
		var attack = fakePlayer.activeAttack();
		return attack != null && attack.matches(fakePlayer, target) ? attack : null;
	}

	/**
	 * Splits the count into stacks of the nugget's maximum size, so 70 nuggets with a limit of 64
	 * become 64 and then 6. Without storage, each stack spawns in the world; with storage, only
	 * the part that does not fit spawns.
	 */
	private static void materializeNuggets(ServerLevel level, BladeAttackContext attack, int count) {
		boolean moveToStorage = AllConfigs.server().kinetics.moveItemsToStorage.get();
		var handler = moveToStorage ? attack.movement().contraption.getStorage().getAllItems() : null;
		int remaining = Math.max(0, count);
		int maxStack = new ItemStack(AllItems.EXP_NUGGET.asItem()).getMaxStackSize();
		while (remaining > 0) {
			int stackSize = Math.min(maxStack, remaining);
			ItemStack nuggets = new ItemStack(AllItems.EXP_NUGGET.asItem(), stackSize);
			ItemStack overflow = handler == null ? nuggets
					: ItemHandlerHelper.insertItem(handler, nuggets, false);
			if (!overflow.isEmpty()) {
				spawnOverflow(level, attack.deathPosition(), overflow);
			}
			remaining -= stackSize;
		}
	}

	private static void spawnOverflow(ServerLevel level, Vec3 position, ItemStack stack) {
		ItemEntity entity = new ItemEntity(level, position.x, position.y, position.z, stack);
		// Uses the normal pickup delay, so the spawned stack is not collected in the same instant.
		entity.setDefaultPickUpDelay();
		level.addFreshEntity(entity);
	}
}
