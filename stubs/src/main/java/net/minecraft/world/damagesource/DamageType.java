// Stand-in for Minecraft's DamageType: a data-driven kind of damage, read from data/<ns>/damage_type/<id>.json.
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;

public record DamageType(String msgId, String scaling, float exhaustion) {
    static DamageType fromJson(JsonObject json) {
        return new DamageType(json.get("message_id").getAsString(), json.get("scaling").getAsString(),
                json.get("exhaustion").getAsFloat());
    }
}
