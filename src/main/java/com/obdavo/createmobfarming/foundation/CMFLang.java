package com.obdavo.createmobfarming.foundation;

import com.obdavo.createmobfarming.CreateMobFarming;

import java.util.List;

import net.createmod.catnip.lang.Lang;
import net.createmod.catnip.lang.LangBuilder;
import net.minecraft.network.chat.Component;

/** Goggle tooltip helpers in the mod's lang namespace. */
public final class CMFLang {
    /** Appends {@code body} under {@code header} in the goggle tooltip; returns whether it appended. */
    public static boolean forGoggles(List<Component> tooltip, Component header, List<Component> body) {
        // An empty body adds nothing, not even the header.
        if (body.isEmpty()) return false;
        of(header).forGoggles(tooltip);
        for (Component line : body) {
            // Body lines are indented one level under the header.
            of(line).forGoggles(tooltip, 1);
        }
        return true;
    }

    private static LangBuilder of(Component component) {
        return Lang.builder(CreateMobFarming.MODID).add(component);
    }

    private CMFLang() {}
}
