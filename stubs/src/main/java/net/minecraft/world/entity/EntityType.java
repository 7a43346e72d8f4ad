// Stand-in for Minecraft's EntityType: the vanilla types the mod names, with their sizes, registered into
// BuiltInRegistries.ENTITY_TYPE. Types without a class of their own here make plain mobs of the nearest kind.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Cow> COW = register("cow", Cow::new, 0.9F, 1.4F);
    public static final EntityType<Pig> PIG = register("pig", Pig::new, 0.9F, 0.9F);
    public static final EntityType<PathfinderMob> SHEEP = register("sheep", PathfinderMob::new, 0.9F, 1.3F);
    public static final EntityType<PathfinderMob> CHICKEN = register("chicken", PathfinderMob::new, 0.4F, 0.7F);
    public static final EntityType<PathfinderMob> RABBIT = register("rabbit", PathfinderMob::new, 0.4F, 0.5F);
    public static final EntityType<AbstractHorse> HORSE = register("horse", AbstractHorse::new, 1.3964844F, 1.6F);
    public static final EntityType<AbstractHorse> DONKEY = register("donkey", AbstractHorse::new, 1.3964844F, 1.5F);
    public static final EntityType<AbstractHorse> LLAMA = register("llama", AbstractHorse::new, 0.9F, 1.87F);
    public static final EntityType<PathfinderMob> GOAT = register("goat", PathfinderMob::new, 0.9F, 1.3F);
    public static final EntityType<PathfinderMob> MOOSHROOM = register("mooshroom", PathfinderMob::new, 0.9F, 1.4F);
    public static final EntityType<TamableAnimal> WOLF = register("wolf", TamableAnimal::new, 0.6F, 0.85F);
    public static final EntityType<TamableAnimal> CAT = register("cat", TamableAnimal::new, 0.6F, 0.7F);
    public static final EntityType<PathfinderMob> FOX = register("fox", PathfinderMob::new, 0.6F, 0.7F);
    public static final EntityType<PathfinderMob> VILLAGER = register("villager", PathfinderMob::new, 0.6F, 1.95F);
    public static final EntityType<PathfinderMob> SQUID = register("squid", PathfinderMob::new, 0.8F, 0.8F);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6F, 1.95F);
    public static final EntityType<PathfinderMob> SKELETON = register("skeleton", PathfinderMob::new, 0.6F, 1.99F);
    public static final EntityType<PathfinderMob> CREEPER = register("creeper", PathfinderMob::new, 0.6F, 1.7F);
    public static final EntityType<PathfinderMob> SPIDER = register("spider", PathfinderMob::new, 1.4F, 0.9F);
    public static final EntityType<PathfinderMob> ENDERMAN = register("enderman", PathfinderMob::new, 0.6F, 2.9F);
    public static final EntityType<PathfinderMob> WITCH = register("witch", PathfinderMob::new, 0.6F, 1.95F);
    public static final EntityType<Mob> SLIME = register("slime", Mob::new, 0.52F, 0.52F);
    public static final EntityType<Zombie> DROWNED = register("drowned", Zombie::new, 0.6F, 1.95F);
    public static final EntityType<Zombie> HUSK = register("husk", Zombie::new, 0.6F, 1.95F);
    public static final EntityType<PathfinderMob> PILLAGER = register("pillager", PathfinderMob::new, 0.6F, 1.95F);
    public static final EntityType<Mob> ENDER_DRAGON = register("ender_dragon", Mob::new, 16.0F, 8.0F);
    public static final EntityType<PathfinderMob> WITHER = register("wither", PathfinderMob::new, 0.9F, 3.5F);
    public static final EntityType<PathfinderMob> WARDEN = register("warden", PathfinderMob::new, 0.9F, 2.9F);
    public static final EntityType<PathfinderMob> ELDER_GUARDIAN =
            register("elder_guardian", PathfinderMob::new, 1.9975F, 1.9975F);
    public static final EntityType<Mob> ARMOR_STAND = register("armor_stand", Mob::new, 0.5F, 1.975F);
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F);

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    @Nullable
    private final EntityFactory<T> factory;
    private final EntityDimensions dimensions;
    /**
     * Only register sets this here, so a type built with the public constructor has a null
     * builtInRegistryHolder, whereas the game makes the holder in the constructor.
     */
    private Holder.Reference<EntityType<?>> holder;

    /**
     * Takes only a factory and a size here; the game's constructor also takes category, tracking
     * and other settings.
     */
    public EntityType(@Nullable EntityFactory<T> factory, EntityDimensions dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> register(String name, @Nullable EntityFactory<T> factory,
                                                             float width, float height) {
        EntityType<T> type = new EntityType<>(factory, EntityDimensions.scalable(width, height));
        type.holder = BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.fromNamespaceAndPath("minecraft", name), type);
        return type;
    }

    /** A new entity of this type in {@code level}, at the origin; null for types only the game makes (players). */
    @Nullable
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return holder;
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return holder.is(tag);
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return "EntityType[" + BuiltInRegistries.ENTITY_TYPE.getKey(this) + "]";
    }
}
