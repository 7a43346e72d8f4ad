// Stand-in for Create's AllSpecialTextures: textures outlines are drawn with.
package com.simibubi.create;

import net.createmod.catnip.render.BindableTexture;
import net.minecraft.resources.ResourceLocation;

public enum AllSpecialTextures implements BindableTexture {
    THIN_CHECKERED("thin_checkered.png");

    private final ResourceLocation location;

    AllSpecialTextures(String file) {
        location = ResourceLocation.fromNamespaceAndPath("create", "textures/special/" + file);
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }
}
