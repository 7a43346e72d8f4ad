/*
 * Holds the resource IDs Jade uses to identify each tooltip provider, and builds the translation
 * keys that label the plugin and its per-provider options on Jade's config screen.
 */
package com.obdavo.createmobfarming.compat.jade;

import com.obdavo.createmobfarming.CreateMobFarming;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class CMFJadeIds {
    public static final ResourceLocation MECHANICAL_BLADE = CreateMobFarming.id("mechanical_blade");
    public static final ResourceLocation MOB_GATE = CreateMobFarming.id("mob_gate");
    public static final ResourceLocation CRITTERPORT = CreateMobFarming.id("critterport");
    public static final ResourceLocation CRITTERPORT_CARGO = CreateMobFarming.id("critterport_cargo");
    public static final List<ResourceLocation> ALL =
        List.of(MECHANICAL_BLADE, MOB_GATE, CRITTERPORT, CRITTERPORT_CARGO);

    public static String categoryKey() {
        return "config.jade.plugin_createmobfarming";
    }

    /**
     * Namespace and path are split out, so an ID ns:mob_gate yields
     * config.jade.plugin_ns.mob_gate.
     */
    public static String configKey(ResourceLocation uid) {
        return "config.jade.plugin_%s.%s".formatted(uid.getNamespace(), uid.getPath());
    }

    private CMFJadeIds() {}
}
