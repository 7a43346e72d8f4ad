/*
 * Hooks the mod's four machines into Create's Ponder system. registerScenes binds each block's
 * registry id to a scene name, the static method that builds that scene, and the Create tag the
 * scene is filed under. registerTags then adds the same blocks to those same tags.
 */
package com.obdavo.createmobfarming.client.ponder;

import com.obdavo.createmobfarming.CreateMobFarming;
import com.obdavo.createmobfarming.registry.CMFBlocks;
import com.simibubi.create.infrastructure.ponder.AllCreatePonderTags;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

/**
 * Ponder storyboards and tags for Create: Mob Farming's machines.
 */
public final class CMFPonderPlugin implements PonderPlugin
{
    @Override
    public String getModId()
    {
        return CreateMobFarming.MODID;
    }

    @Override
    public void registerScenes(final PonderSceneRegistrationHelper<ResourceLocation> helper)
    {
        // The tag passed with each storyboard matches the tag the block is added to in
        // registerTags, so a block or tag change has to be made in both places.
        helper.addStoryBoard(CMFBlocks.MECHANICAL_BLADE.getId(), "mechanical_blade",
                MechanicalBladeScenes::mechanicalBlade, AllCreatePonderTags.CONTRAPTION_ACTOR);

        helper.addStoryBoard(CMFBlocks.MOB_GATE.getId(), "mob_gate",
                MobGateScenes::mobGate, AllCreatePonderTags.LOGISTICS);

        helper.addStoryBoard(CMFBlocks.CRITTERPORT.getId(), "critterport",
                CritterportScenes::critterport, AllCreatePonderTags.LOGISTICS);

        helper.addStoryBoard(CMFBlocks.ENTITY_OBSERVER.getId(), "entity_observer",
                EntityObserverScenes::entityObserver, AllCreatePonderTags.REDSTONE);
    }

    @Override
    public void registerTags(final PonderTagRegistrationHelper<ResourceLocation> helper)
    {
        // One block goes to CONTRAPTION_ACTOR, two go to LOGISTICS and one goes to REDSTONE, in
        // step with the storyboards above.
        helper.addToTag(AllCreatePonderTags.CONTRAPTION_ACTOR).add(CMFBlocks.MECHANICAL_BLADE.getId());
        helper.addToTag(AllCreatePonderTags.LOGISTICS)
                .add(CMFBlocks.MOB_GATE.getId())
                .add(CMFBlocks.CRITTERPORT.getId());
        helper.addToTag(AllCreatePonderTags.REDSTONE).add(CMFBlocks.ENTITY_OBSERVER.getId());
    }
}
