package com.obdavo.createmobfarming.client;

import com.obdavo.createmobfarming.CreateMobFarming;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

/** Partial models used by the block entity renderers. */
public final class CMFPartialModels {
    /**
     * Each path is a model location in this mod's namespace, resolved under its models folder, for
     * example block/mechanical_blade/blades.
     */
    public static final PartialModel MECHANICAL_BLADE_CUTTERS =
            PartialModel.of(CreateMobFarming.id("block/mechanical_blade/blades"));
    public static final PartialModel MECHANICAL_BLADE_CUTTERS_ACTIVE =
            PartialModel.of(CreateMobFarming.id("block/mechanical_blade/blades_active"));
    /** The Critterport's hinged lid. */
    public static final PartialModel CRITTERPORT_LID =
            PartialModel.of(CreateMobFarming.id("block/critterport/lid"));
    /** The Critterport's tongue, stretched toward the handled mob. */
    public static final PartialModel CRITTERPORT_TONGUE =
            PartialModel.of(CreateMobFarming.id("block/critterport/tongue"));

    /**
     * Holds only static fields and is never instantiated.
     */
    private CMFPartialModels() {}

    /** Loads the class so the partial models are created early. */
    public static void init() {
    }
}
