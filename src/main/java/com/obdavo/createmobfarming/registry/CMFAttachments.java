/*
 * Registers the critterport ride attachment type under the mod namespace. The holder resolves only
 * after this deferred register has been hooked to the mod event bus. Reading it earlier fails
 * because the entry is not yet bound.
 */
package com.obdavo.createmobfarming.registry;

import com.obdavo.createmobfarming.CreateMobFarming;
import com.obdavo.createmobfarming.content.critterport.CritterportRide;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class CMFAttachments {

    public static final DeferredRegister<AttachmentType<?>> REGISTER =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, CreateMobFarming.MODID);

    /** Serializable, client-synced critterport ride record. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<CritterportRide>> CRITTERPORT_RIDE =
            REGISTER.register("critterport_ride", () -> AttachmentType
                    .serializable(CritterportRide::new)
                    .sync(CritterportRide.STREAM_CODEC)
                    .build());

    /**
     * The private constructor stops outside code from creating instances, so the class works only
     * as a static holder.
     */
    private CMFAttachments() {}
}
