// Stand-in for Minecraft's DamageSources: makes damage sources from damage type keys in the level's registries,
// which it fills on first use from every data/<ns>/damage_type/<id>.json on the class path.
package net.minecraft.world.damagesource;

import java.net.URL;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ClassPathResources;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class DamageSources {
    private static final String FOLDER = "/damage_type/";

    private final RegistryAccess registries;

    public DamageSources(RegistryAccess registries) {
        this.registries = registries;
        // Minecraft fills the damage type registry from datapacks when the server loads; this stub
        // registers the class-path files here instead and keeps any id that is already present.
        loadDamageTypes(registries.registryOrThrow(Registries.DAMAGE_TYPE));
    }

    private static synchronized void loadDamageTypes(Registry<DamageType> registry) {
        for (Map.Entry<String, List<URL>> file : ClassPathResources.list("data/", ".json").entrySet()) {
            String name = file.getKey();
            int folder = name.indexOf(FOLDER);
            if (folder < 0 || name.indexOf('/', "data/".length()) != folder) {
                continue;
            }
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(name.substring("data/".length(), folder),
                    name.substring(folder + FOLDER.length(), name.length() - ".json".length()));
            if (!registry.containsKey(id)) {
                registry.register(id, DamageType.fromJson(
                        ClassPathResources.readJson(file.getValue().getFirst()).getAsJsonObject()));
            }
        }
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) {
        return source(key, entity, entity);
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity directEntity,
                               @Nullable Entity causingEntity) {
        return new DamageSource(registries.lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(key),
                directEntity, causingEntity);
    }
}
