// Stand-in for Minecraft's LivingEntity: health, damage with hurt cooldown, attacker credit, hands, baby size,
// and death with its drops (LivingDropsEvent) and experience (LivingExperienceDropEvent).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;

public abstract class LivingEntity extends Entity {
    /** One line of a plain drop table: {@code min..max} of an item, smelted when the entity dies burning. */
    public record Drop(Item item, @Nullable Item cooked, int min, int max) {
    }

    private final Map<Attribute, Double> attributes = new HashMap<>();
    private float health;
    protected boolean baby;
    private boolean dead;
    public int deathTime;
    public int invulnerableTime;
    private float lastHurt;
    public float yHeadRot;
    public float yHeadRotO;
    @Nullable
    private LivingEntity lastHurtByMob;
    @Nullable
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    @Override
    public void tick() {
        super.tick();
        yHeadRotO = yHeadRot;
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) {
            lastHurtByPlayer = null;
        }
        if (isDeadOrDying() && ++deathTime >= 20 && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    // --- Attributes and health ---

    public double getAttributeValue(Attribute attribute) {
        return attributes.getOrDefault(attribute, attribute.defaultValue());
    }

    /** Sets a base attribute value; a new maximum health also heals the entity to it. */
    protected void setBaseValue(Attribute attribute, double value) {
        attributes.put(attribute, value);
        // In Minecraft a new maximum health only lowers health that is above it; this stub sets
        // health to the new value either way.
        if (attribute == Attributes.MAX_HEALTH) {
            health = (float) value;
        }
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.clamp(health, 0.0F, getMaxHealth());
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    public boolean isBaby() {
        return baby;
    }

    @Override
    public EntityDimensions getDimensions() {
        return baby ? super.getDimensions().scale(0.5F) : super.getDimensions();
    }

    // --- Damage and death ---

    /**
     * Takes damage unless invulnerable or dead; within the 10 ticks after a hit only a stronger hit lands, and
     * then only for the difference. Returns whether the damage was taken.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying()) {
            return false;
        }
        float dealt = amount;
        // Every source is held back by the cooldown here; Minecraft lets damage types tagged as
        // bypassing the cooldown through.
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            dealt = amount - lastHurt;
        } else {
            invulnerableTime = 20;
        }
        lastHurt = amount;

        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living) {
            lastHurtByMob = living;
        }
        if (attacker instanceof Player player) {
            lastHurtByPlayer = player;
            lastHurtByPlayerTime = 100;
        }
        // The amount is taken off unreduced; Minecraft's actuallyHurt first applies armor,
        // resistance, protection enchantments and absorption.
        setHealth(health - dealt);
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        // Death posts no LivingDeathEvent in this stub, so no listener can cancel it; NeoForge
        // posts one first.
        if (isRemoved() || dead) {
            return;
        }
        dead = true;
        if (!level().isClientSide()) {
            dropAllDeathLoot(source);
        }
    }

    protected void dropAllDeathLoot(DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        // Drops come from the fixed deathLoot table here, with no doMobLoot game rule check;
        // Minecraft rolls the entity's loot table.
        if (shouldDropLoot()) {
            int looting = lootingLevel(source);
            RandomSource random = getRandom();
            for (Drop drop : deathLoot()) {
                int count = drop.min() + random.nextInt(drop.max() - drop.min() + 1);
                if (looting > 0) {
                    count += random.nextInt(looting + 1);
                }
                Item item = isOnFire() && drop.cooked() != null ? drop.cooked() : drop.item();
                if (count > 0) {
                    drops.add(new ItemEntity(level(), getX(), getY(), getZ(), new ItemStack(item, count)));
                }
            }
        }
        LivingDropsEvent dropsEvent = new LivingDropsEvent(this, source, drops, lastHurtByPlayerTime > 0);
        NeoForge.EVENT_BUS.post(dropsEvent);
        if (!dropsEvent.isCanceled()) {
            for (ItemEntity drop : drops) {
                level().addFreshEntity(drop);
            }
        }

        // Experience orbs are not made here: the event carries the amount.
        if (lastHurtByPlayerTime > 0 && shouldDropExperience()) {
            NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, lastHurtByPlayer, getBaseExperienceReward()));
        }
    }

    private int lootingLevel(DamageSource source) {
        if (!(source.getEntity() instanceof LivingEntity killer)) {
            return 0;
        }
        return EnchantmentHelper.getItemEnchantmentLevel(
                level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.LOOTING),
                killer.getMainHandItem());
    }

    protected boolean shouldDropLoot() {
        return !isBaby();
    }

    protected boolean shouldDropExperience() {
        return !isBaby();
    }

    /** The plain drop table of this kind of entity. */
    protected List<Drop> deathLoot() {
        return List.of();
    }

    protected int getBaseExperienceReward() {
        return 0;
    }

    // --- Hands ---

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }
}
