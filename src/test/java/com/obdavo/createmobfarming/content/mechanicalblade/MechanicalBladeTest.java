/*
 * Tests the mechanical blade end to end and in parts. The long scenario places an enchanted blade
 * carrying leftover experience, moves it on a contraption into a zombie, checks each strike's
 * damage, and checks that drops and experience nuggets land in the contraption storage. It then
 * checks that enchantments, remainder and owner survive disassembly, breaking and placing again.
 * Further world tests cover cases where the blade must not strike, and the last three call
 * BladeDamage, BladeExperience and BladeHitCache directly. Each world test starts its own Game,
 * builds its setup through placeBlade, assemble and spawn around the fixed BLADE position, ticks
 * the game, then reads health.
 */
package com.obdavo.createmobfarming.content.mechanicalblade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdavo.createmobfarming.config.CMFServerConfig;
import com.obdavo.createmobfarming.registry.CMFBlocks;
import com.obdavo.createmobfarming.registry.CMFDataComponents;
import com.obdavo.createmobfarming.registry.CMFItems;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.items.ItemStackHandler;
import org.junit.jupiter.api.Test;
import standin.Game;

class MechanicalBladeTest {
    /**
     * Every helper measures from this block: spawn puts entities dz blocks along +z (south) from
     * its centre, so a positive dz lies ahead of a south-facing blade.
     */
    private static final BlockPos BLADE = new BlockPos(4, 1, 4);

    @Test
    void aSharpnessBladeOnAContraptionKillsAZombieIntoItsStorageAndKeepsTheLeftoverExperience() {
        Game game = Game.start();
        ServerLevel level = game.level();
        var registry = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        Holder<Enchantment> sharpness = registry.getOrThrow(Enchantments.SHARPNESS);
        ItemStack blade = new ItemStack(CMFItems.MECHANICAL_BLADE.get());
        assertTrue(blade.getItem().isEnchantable(blade) && blade.getItem().supportsEnchantment(blade, sharpness));
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchantments.set(sharpness, 5);
        enchantments.set(registry.getOrThrow(Enchantments.LOOTING), 3); // so that most kills drop something
        blade.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        // Two experience points carried over from earlier kills; with the zombie's 5 this makes 7,
        // or 2 nuggets of 3 with 1 left.
        blade.set(CMFDataComponents.EXPERIENCE_REMAINDER.get(), 2);
        assertFalse(blade.getItem().isEnchantable(blade));
        game.player().setItemInHand(InteractionHand.MAIN_HAND, blade);
        // The blade's facing comes from the placement, and it must be south so that motion along
        // +z drives it edge first.
        game.placeBlock(InteractionHand.MAIN_HAND, BLADE, Direction.UP);
        assertEquals(Direction.SOUTH, level.getBlockState(BLADE).getValue(MechanicalBladeBlock.FACING));

        // A slow push of 1/64 block a tick, so the speed term of the damage is 6 × 1/64.
        AbstractContraptionEntity contraption = assemble(level, new Vec3(0, 0, 1 / 64.0));
        LivingEntity zombie = spawn(level, EntityType.ZOMBIE, 1.1);
        // A one-element array lets the lambda add to the count; HIGHEST priority runs this
        // listener before any of lower priority that could take the drops away.
        int[] dropped = {0};
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, LivingDropsEvent.class, event -> {
            if (event.getEntity() == zombie)
                event.getDrops().forEach(drop -> dropped[0] += drop.getItem().getCount());
        });
        // Minimum 2 + scale 6 x 1/64 block a tick, + 3 for Sharpness V; a strike lands every 10 ticks (hurt time).
        float strike = 2 + 6 / 64F + 3;
        // Worked through: each strike is 5.09375, so three take a 20-health zombie to 4.71875 and
        // the fourth can only remove what is left.
        int strikes = 0;
        for (int tick = 0; tick < 40; tick++) {
            float before = zombie.getHealth();
            game.tick(1);
            if (zombie.getHealth() < before) {
                strikes++;
                // Math.min covers the last strike, which is limited by the remaining health rather
                // than the full strike.
                assertEquals(Math.min(strike, before), before - zombie.getHealth(), 1.0E-4);
            }
        }
        // Forty ticks at one strike per ten ticks of hurt time allow at most four, and exactly
        // four are needed to kill.
        assertEquals(4, strikes);
        assertFalse(zombie.isAlive());

        // The drops went into the storage, 5 experience + 2 carried made 2 nuggets and leaves 1.
        ItemStackHandler storage = contraption.getContraption().getStorage().getAllItems();
        assertEquals(dropped[0], count(storage, Items.ROTTEN_FLESH));
        assertEquals(2, count(storage, AllItems.EXP_NUGGET.asItem()));
        // No item entities around the corpse, so the drops went only to storage and were not also
        // spawned in the world.
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, zombie.getBoundingBox().inflate(8)).isEmpty());

        contraption.disassemble();
        // In 40 ticks the contraption moved 40 × 1/64 = 0.625 blocks; the test expects the blade
        // to land one block south.
        BlockPos landed = BLADE.south();
        MechanicalBladeBlockEntity placed = (MechanicalBladeBlockEntity) level.getBlockEntity(landed);
        // 7 experience made 2 nuggets (6) and left 1, which the placed block keeps.
        assertEquals(1, placed.getExperienceRemainder());
        assertEquals(5, placed.getEnchantments().getLevel(sharpness));
        assertEquals(game.player().getUUID(), placed.getOwner());

        // Breaking in the starting game mode drops an item that carries enchantments, experience
        // remainder and owner as data components.
        game.breakBlock(landed);
        ItemStack item = level.getEntitiesOfClass(ItemEntity.class, new AABB(landed).inflate(1))
                .getFirst().getItem();
        assertEquals(5, item.getEnchantmentLevel(sharpness));
        assertEquals(1, item.get(CMFDataComponents.EXPERIENCE_REMAINDER.get()));
        assertEquals(game.player().getUUID(), item.get(CMFDataComponents.OWNER.get()));

        // A blade item that names another owner keeps that owner when this player places it.
        UUID other = UUID.randomUUID();
        item.set(CMFDataComponents.OWNER.get(), other);
        game.player().setItemInHand(InteractionHand.MAIN_HAND, item.copy());
        game.placeBlock(InteractionHand.MAIN_HAND, landed, Direction.UP);
        assertEquals(other, ((MechanicalBladeBlockEntity) level.getBlockEntity(landed)).getOwner());

        // A creative player breaking it gets no item.
        game.player().setGameMode(GameType.CREATIVE);
        // The earlier dropped blade may still lie here, so the count is taken before breaking and
        // compared after, not against zero.
        int items = level.getEntitiesOfClass(ItemEntity.class, new AABB(landed).inflate(1)).size();
        game.breakBlock(landed);
        assertEquals(items, level.getEntitiesOfClass(ItemEntity.class, new AABB(landed).inflate(1)).size());
    }

    @Test
    void noStrikeWhileMovingBackwardsJumpingOrDisabled() {
        // Each case returns full zombie health (20): moving north away from a zombie 2 blocks
        // behind, jumping 9 blocks in one tick, or with actors disabled.
        assertEquals(20, zombieHealthAfter(new Vec3(0, 0, -0.25), -2, false));
        assertEquals(20, zombieHealthAfter(new Vec3(0, 0, 9), 14, false)); // beyond the 8-block sweep limit
        assertEquals(20, zombieHealthAfter(new Vec3(0, 0, 0.25), 1.1, true));
    }

    @Test
    void onATurningContraptionTheBladeFacingTheTurnStrikesAndOneFacingAwayDoesNot() {
        Game game = Game.start();
        ServerLevel level = game.level();
        // East-facing blades 2 south and 2 north of the anchor; turning about Y, the south one sweeps east into a
        // zombie, the north one west, back first, through another.
        Contraption contraption = new Contraption();
        for (int dz : new int[] {2, -2}) {
            // Flag 3 places the block with updates and client sync, without going through item
            // placement.
            level.setBlock(BLADE.offset(0, 0, dz), CMFBlocks.MECHANICAL_BLADE.get().defaultBlockState()
                    .setValue(MechanicalBladeBlock.FACING, Direction.EAST), 3);
            contraption.capture(level, BLADE.offset(0, 0, dz), new BlockPos(0, 0, dz));
        }
        var entity = AbstractContraptionEntity.create(level, contraption, Vec3.atLowerCornerOf(BLADE));
        // Gives the contraption a turn about the vertical axis.
        entity.setRotation(Direction.Axis.Y, 3);
        level.addFreshEntity(entity);
        LivingEntity ahead = spawn(level, EntityType.ZOMBIE, 1.75);
        // The zombie ahead stands 1.75 south and 1 east of the anchor, next to the south blade;
        // the one behind stands 1.75 north and 1 west.
        ahead.setPos(ahead.position().add(1, 0, 0));
        LivingEntity behind = spawn(level, EntityType.ZOMBIE, -1.75);
        behind.setPos(behind.position().add(-1, 0, 0));
        game.tick(20);

        assertTrue(ahead.getHealth() < ahead.getMaxHealth());
        assertEquals(behind.getMaxHealth(), behind.getHealth());
    }

    @Test
    void aSpectatorInTheBladesPathIsSparedWhileASurvivalPlayerIsStruck() {
        // Each game mode gets a fresh Game, so damage or state from one run cannot carry into the
        // other.
        for (GameType mode : new GameType[] {GameType.SPECTATOR, GameType.SURVIVAL}) {
            Game game = Game.start();
            game.player().setGameMode(mode);
            placeBlade(game.level());
            assemble(game.level(), new Vec3(0, 0, 0.25));
            // Two blocks south of the blade; at 0.25 blocks a tick the contraption covers 5 blocks
            // in 20 ticks and reaches the player.
            game.player().setPos(BLADE.getX() + 0.5, BLADE.getY(), BLADE.getZ() + 2);
            game.tick(20);
            boolean struck = game.player().getHealth() < game.player().getMaxHealth();
            // mode::name supplies the failure message lazily, naming the mode that failed.
            assertEquals(mode == GameType.SURVIVAL, struck, mode::name);
        }
    }

    @Test
    void immuneMobsAndPlayersOrBossesWithTheirSettingOffAreSparedWhileOthersAreStruck() {
        Game game = Game.start();
        // Both settings are turned off before anything is placed, so the player and the warden
        // should be spared from the first tick.
        CMFServerConfig.DAMAGE_PLAYERS.set(false);
        CMFServerConfig.DAMAGE_BOSSES.set(false);
        ServerLevel level = game.level();
        placeBlade(level);
        assemble(level, new Vec3(0, 0, 0.25));
        // The stand (2), warden (3), player (4) and zombie (6) lie in a line; 30 ticks at 0.25
        // carry the blade 7.5 blocks, past all of them.
        LivingEntity stand = spawn(level, EntityType.ARMOR_STAND, 2);
        LivingEntity warden = spawn(level, EntityType.WARDEN, 3);
        game.player().setPos(BLADE.getX() + 0.5, BLADE.getY(), BLADE.getZ() + 4);
        LivingEntity zombie = spawn(level, EntityType.ZOMBIE, 6);
        game.tick(30);

        assertEquals(stand.getMaxHealth(), stand.getHealth());
        assertEquals(warden.getMaxHealth(), warden.getHealth());
        assertEquals(game.player().getMaxHealth(), game.player().getHealth());
        assertTrue(zombie.getHealth() < zombie.getMaxHealth());

        // With damageBosses on, a warden further along is struck.
        CMFServerConfig.DAMAGE_BOSSES.set(true);
        // The blade is already 7.5 blocks along, and 10 more ticks carry it to 10, past this
        // warden at 9.
        warden = spawn(level, EntityType.WARDEN, 9);
        game.tick(10);
        assertTrue(warden.getHealth() < warden.getMaxHealth());
    }

    @Test
    void damageIsTheMinimumPlusScaledSpeedCappedAtTheMaximum() {
        // Examples: 2 + 0.25 × 6 = 3.5; 2 + 5 × 6 = 32 capped to 10; a maximum of 1 below the
        // minimum of 4 gives 4; NaN or negative speed gives the minimum alone.
        assertEquals(3.5, BladeDamage.calculate(0.25, 2, 10, 6), 1.0E-9);
        assertEquals(10, BladeDamage.calculate(5, 2, 10, 6), 1.0E-9);
        assertEquals(4, BladeDamage.calculate(1, 4, 1, 6), 1.0E-9);
        assertEquals(2, BladeDamage.calculate(Double.NaN, 2, 10, 6), 1.0E-9);
        assertEquals(2, BladeDamage.calculate(-1, 2, 10, 6), 1.0E-9);
    }

    @Test
    void experienceMakesNuggetsOfThreeAndCarriesTheRest() {
        // 2 carried + 5 gained = 7 gives 2 nuggets and 1 left over.
        assertEquals(new BladeExperience.Conversion(2, 1), BladeExperience.convert(2, 5));
        assertEquals(new BladeExperience.Conversion(0, 2), BladeExperience.convert(7, -4));
        // 2 + Integer.MAX_VALUE is 2147483649, and 715827883 × 3 matches it exactly, so the sum is
        // taken without int overflow and leaves nothing over.
        assertEquals(new BladeExperience.Conversion(715827883, 0), BladeExperience.convert(2, Integer.MAX_VALUE));
    }

    @Test
    void theHitCacheCoolsATargetDownAndForgetsExpiredOnesAtMostEvery20Ticks() {
        BladeHitCache cache = new BladeHitCache();
        UUID first = UUID.randomUUID();
        UUID second = UUID.randomUUID();
        cache.recordAttempt(first, 100);
        // A target tried at tick 100 with a cooldown of 5 is blocked through tick 104 and free
        // from 105; a cooldown of 0 never blocks, and an unseen target is never blocked.
        assertTrue(cache.isCoolingDown(first, 104, 5));
        assertFalse(cache.isCoolingDown(first, 105, 5));
        assertFalse(cache.isCoolingDown(second, 100, 5));
        assertFalse(cache.isCoolingDown(first, 100, 0));

        cache.recordAttempt(second, 103);
        // At 105 the first entry (100 + 5) has expired and goes; the second (103 + 5 = 108) stays.
        cache.cleanup(105, 5);
        assertEquals(1, cache.size());
        // At 110 the second entry has expired too but stays, because the last cleanup ran only 5
        // ticks before.
        cache.cleanup(110, 5);
        assertEquals(1, cache.size());
        // At 125, 20 ticks after the cleanup at 105, a new cleanup runs and drops the expired
        // entry.
        cache.cleanup(125, 5);
        assertEquals(0, cache.size());
    }

    // A contraption with a south-facing blade at BLADE passing a zombie dz blocks south of it: the zombie's health after.
    private static float zombieHealthAfter(Vec3 motion, double dz, boolean disabled) {
        Game game = Game.start();
        placeBlade(game.level());
        AbstractContraptionEntity contraption = assemble(game.level(), motion);
        LivingEntity zombie = spawn(game.level(), EntityType.ZOMBIE, dz);
        // One tick first, so the contraption is in the world and running when its actors are
        // disabled.
        game.tick(1);
        contraption.setActorsDisabled(disabled);
        game.tick(20);
        return zombie.getHealth();
    }

    private static void placeBlade(ServerLevel level) {
        level.setBlock(BLADE, CMFBlocks.MECHANICAL_BLADE.get().defaultBlockState()
                .setValue(MechanicalBladeBlock.FACING, Direction.SOUTH), 3);
    }

    // Takes the blade at BLADE onto a contraption with nine slots of storage and sets it moving.
    private static AbstractContraptionEntity assemble(ServerLevel level, Vec3 motion) {
        Contraption contraption = new Contraption();
        contraption.capture(level, BLADE, BlockPos.ZERO);
        contraption.getStorage().mount(9);
        AbstractContraptionEntity entity =
                AbstractContraptionEntity.create(level, contraption, Vec3.atLowerCornerOf(BLADE));
        entity.setMotion(motion);
        level.addFreshEntity(entity);
        return entity;
    }

    private static LivingEntity spawn(ServerLevel level, EntityType<? extends LivingEntity> type, double dz) {
        LivingEntity entity = type.create(level);
        // Half-block offsets put the entity at the column's centre, then dz along z.
        entity.setPos(BLADE.getX() + 0.5, BLADE.getY(), BLADE.getZ() + 0.5 + dz);
        level.addFreshEntity(entity);
        return entity;
    }

    private static int count(ItemStackHandler storage, Item item) {
        int total = 0;
        // Drops can spread over several slots, so every slot holding the item adds its count.
        for (int slot = 0; slot < storage.getSlots(); slot++)
            total += storage.getStackInSlot(slot).is(item) ? storage.getStackInSlot(slot).getCount() : 0;
        return total;
    }
}
