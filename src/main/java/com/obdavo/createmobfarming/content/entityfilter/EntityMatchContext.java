package com.obdavo.createmobfarming.content.entityfilter;

import com.obdavo.createmobfarming.registry.CMFTags;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;

/**
 * A snapshot of the per-entity data an {@link EntityFilter} can match against: the entity's type tags plus a few
 * commonly-filtered flags. An observer scan builds one of these per watched entity, then feeds it to
 * {@link EntityFilter#accepts}. Flags that do not apply to a mob simply read {@code false}.
 */
public record EntityMatchContext(Holder<EntityType<?>> type, Predicate<TagKey<EntityType<?>>> tagMembership, boolean baby,
	boolean tame, boolean named, boolean hostile, boolean player) {
	/**
	 * Built fresh per entity on every recount. Hostile comes from the CMFTags.HOSTILE type tag,
	 * not the entity's class or behaviour. Player is true for any Player instance.
	 */
	public static EntityMatchContext of(LivingEntity entity) {
		Holder<EntityType<?>> type = entity.getType()
			.builtInRegistryHolder();
		// Tag checks go through the registry holder, so isIn reflects the type's tags when it is
		// called.
		return new EntityMatchContext(type, type::is, entity.isBaby(), isTame(entity), entity.hasCustomName(),
			type.is(CMFTags.HOSTILE), entity instanceof Player);
	}

	/**
	 * Reports whether the entity's type is in {@code tag}.
	 */
	public boolean isIn(TagKey<EntityType<?>> tag) {
		return tagMembership.test(tag);
	}

	/**
	 * Only TamableAnimal and AbstractHorse carry a tame flag here; every other entity reads
	 * untamed.
	 */
	private static boolean isTame(LivingEntity entity) {
		if (entity instanceof TamableAnimal tamable) {
			return tamable.isTame();
		}
		if (entity instanceof AbstractHorse horse) {
			return horse.isTamed();
		}
		return false;
	}
}
