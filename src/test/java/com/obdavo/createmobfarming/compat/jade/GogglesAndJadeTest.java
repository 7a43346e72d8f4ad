/*
 * Sets up a mob gate, an enchanted mechanical blade, and two critterports under a motor-driven
 * chain conveyor, lets a cow be carried, then compares the exact Jade lines and goggle tooltip
 * lines of each against expected strings. The place helper stands the player south of the target,
 * places the stack and returns the new block entity; the jade and goggles helpers read the client
 * level and turn the components into strings. Goggle tooltips show a four-space-indented title
 * line and five-space-indented detail lines.
 */
package com.obdavo.createmobfarming.compat.jade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdavo.createmobfarming.content.critterport.CritterportBlockEntity;
import com.obdavo.createmobfarming.content.critterport.CritterportRideHandler;
import com.obdavo.createmobfarming.registry.CMFDataComponents;
import com.obdavo.createmobfarming.registry.CMFItems;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import org.junit.jupiter.api.Test;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IWailaClientRegistration;
import standin.Game;

class GogglesAndJadeTest {
    /**
     * A and B are the two chain conveyors, eight blocks apart at height 4.
     */
    private static final BlockPos A = new BlockPos(0, 4, 0);
    private static final BlockPos B = new BlockPos(8, 4, 0);
    /**
     * The critterports sit two blocks lower, one block outside each end of the chain.
     */
    private static final BlockPos SOURCE = new BlockPos(-1, 2, 0);
    private static final BlockPos TARGET = new BlockPos(9, 2, 0);
    private static final BlockPos GATE = new BlockPos(0, 1, 10);
    private static final BlockPos BLADE = new BlockPos(4, 1, 10);

    private final Game game = Game.start();

    @Test
    void goggleAndJadeLinesOfAGateABladeAPortAndARidingMob() {
        place(new ItemStack(CMFItems.MOB_GATE.get()), GATE);
        ItemStack blade = new ItemStack(CMFItems.MECHANICAL_BLADE.get());
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchantments.set(game.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.LOOTING), 2);
        blade.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        // Two stored experience, shown later as "2 / 3".
        blade.set(CMFDataComponents.EXPERIENCE_REMAINDER.get(), 2);
        place(blade, BLADE);

        for (BlockPos pos : new BlockPos[] {A, B})
            game.level().setBlockAndUpdate(pos, AllBlocks.CHAIN_CONVEYOR.getDefaultState());
        // A creative motor on top of A, pointing down, drives the conveyor.
        game.level().setBlockAndUpdate(A.above(),
                AllBlocks.CREATIVE_MOTOR.getDefaultState().setValue(CreativeMotorBlock.FACING, Direction.DOWN));
        ((ChainConveyorBlockEntity) game.level().getBlockEntity(A)).addConnectionTo(B);
        ((ChainConveyorBlockEntity) game.level().getBlockEntity(B)).addConnectionTo(A);
        // Looking east gives the source port a west facing, and looking west gives the target an
        // east facing, so both fronts point away from the chain.
        game.player().setYRot(-90);
        CritterportBlockEntity source = place(new ItemStack(CMFItems.CRITTERPORT.get()), SOURCE);
        game.player().setYRot(90);
        CritterportBlockEntity target = place(new ItemStack(CMFItems.CRITTERPORT.get()), TARGET);
        game.tick(12);
        // Target gets the address Pasture; source gets address Barn and sends to Pasture, which
        // the Jade line "Sending to: Pasture" reflects.
        target.configure("Pasture", "");
        source.configure("Barn", "Pasture");
        LivingEntity cow = EntityType.COW.create(game.level());
        // The cow starts just west of the source port, in front of its output.
        cow.setPos(-1.5, 2, 0.5);
        game.level().addFreshEntity(cow);
        // Thirty ticks for the source to pick the cow up, confirmed by isRiding.
        game.tick(30);
        assertTrue(CritterportRideHandler.isRiding(cow));

        assertEquals(List.of("No filter: every mob but players may pass"), jade(GATE));
        assertEquals(List.of("    Mob Gate", "     No filter: every mob but players may pass"), goggles(GATE));
        // Looting at level 2 is shown as "Looting II".
        assertEquals(List.of("Looting II", "Damage: 2 to 10", "Experience stored: 2 / 3"), jade(BLADE));
        assertEquals(List.of("    Mechanical Blade", "     Looting II", "     Damage: 2 to 10",
                "     Experience stored: 2 / 3"), goggles(BLADE));
        assertEquals(List.of("Address: Barn", "Sending to: Pasture", "Route found"), jade(SOURCE));
        assertEquals(List.of("    Critterport", "     Address: Pasture", "     Receive only"), goggles(TARGET));
        assertEquals(List.of("Riding a Critterport chain", "Bound for: Pasture"), jade(cow));
        // A player gets no lines from the mod's providers.
        assertEquals(List.of(), jade(game.player()));
    }

    private <T> T place(ItemStack stack, BlockPos pos) {
        // The player stands three blocks south of the target, at its X centre and height, before
        // each placement.
        game.player().setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 3.5);
        game.player().setItemInHand(InteractionHand.MAIN_HAND, stack);
        game.placeBlock(InteractionHand.MAIN_HAND, pos, Direction.UP);
        @SuppressWarnings("unchecked")
        T placed = (T) game.level().getBlockEntity(pos);
        return placed;
    }

    private List<String> jade(BlockPos pos) {
        return strings(IWailaClientRegistration.JADE.lines(new BlockAccessor(game.clientLevel(), pos)));
    }

    private List<String> jade(Entity entity) {
        return strings(IWailaClientRegistration.JADE.lines(new EntityAccessor(entity)));
    }

    private List<String> goggles(BlockPos pos) {
        List<Component> tooltip = new ArrayList<>();
        // The tooltip is requested without sneaking, and the block entity must return true.
        assertTrue(((IHaveGoggleInformation) game.clientLevel().getBlockEntity(pos)).addToGoggleTooltip(tooltip, false));
        return strings(tooltip);
    }

    private static List<String> strings(List<Component> lines) {
        return lines.stream().map(Component::getString).toList();
    }
}
