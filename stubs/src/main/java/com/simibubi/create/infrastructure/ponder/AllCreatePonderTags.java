// Stand-in for Create's AllCreatePonderTags: the ids of Create's Ponder tags that add-ons put their blocks under.
package com.simibubi.create.infrastructure.ponder;

import net.minecraft.resources.ResourceLocation;

public final class AllCreatePonderTags {
    public static final ResourceLocation CONTRAPTION_ACTOR = id("contraption_actor");
    public static final ResourceLocation LOGISTICS = id("logistics");
    public static final ResourceLocation REDSTONE = id("redstone");

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("create", path);
    }

    private AllCreatePonderTags() {
    }
}
