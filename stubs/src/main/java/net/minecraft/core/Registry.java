// Stand-in for Minecraft's Registry: entries by id with holders and network ids; tags from
// data/<namespace>/tags/<registry path>/<path>.json on the class path. Never frozen: entries may be added any time.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.resources.ClassPathResources;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byNetworkId = new ArrayList<>();
    private final Map<ResourceLocation, Set<ResourceLocation>> tagCache = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.register(id, value);
        return value;
    }

    public Holder.Reference<T> register(ResourceLocation id, T value) {
        return register(ResourceKey.create(key, id), value);
    }

    public Holder.Reference<T> register(ResourceKey<T> entryKey, T value) {
        if (byId.containsKey(entryKey.location()))
            throw new IllegalStateException("Duplicate registration of " + entryKey.location() + " in " + key.location());
        Holder.Reference<T> holder = new Holder.Reference<>(this, entryKey, value);
        byId.put(entryKey.location(), holder);
        byValue.put(value, holder);
        byNetworkId.add(holder);
        return holder;
    }

    @Nullable
    public T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    @Nullable
    public T get(@Nullable ResourceKey<T> entryKey) {
        return entryKey == null ? null : get(entryKey.location());
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Nullable
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    public int getId(@Nullable T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? -1 : byNetworkId.indexOf(holder);
    }

    @Nullable
    public T byId(int id) {
        return id >= 0 && id < byNetworkId.size() ? byNetworkId.get(id).value() : null;
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        return getHolder(entryKey.location());
    }

    /** The registered holder of {@code value}, or a direct holder if it is not registered (yet). */
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    public Stream<Holder.Reference<T>> holders() {
        return List.copyOf(byNetworkId).stream();
    }

    public Set<ResourceLocation> keySet() {
        return java.util.Collections.unmodifiableSet(byId.keySet());
    }

    public Codec<Holder<T>> holderByNameCodec() {
        return ResourceLocation.CODEC.flatXmap(
                id -> getHolder(id).<DataResult<Holder<T>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key.location() + ": " + id)),
                holder -> holder.unwrapKey().filter(k -> byId.get(k.location()) == holder)
                        .<DataResult<ResourceLocation>>map(k -> DataResult.success(k.location()))
                        .orElseGet(() -> DataResult.error(() -> "Unregistered holder in " + key.location() + ": " + holder)));
    }

    /** Every tag that has a file for this registry on the class path. */
    public Stream<TagKey<T>> getTagNames() {
        String prefix = "data/";
        List<TagKey<T>> tags = new ArrayList<>();
        // Tag names come from scanning the class path for files, whether or not any entry uses
        // them; the game lists the tags bound to the registry when data is loaded.
        for (String name : ClassPathResources.list(prefix, ".json").keySet()) {
            String[] parts = name.substring(prefix.length()).split("/", 2);
            String folder = "tags/" + tagFolder() + "/";
            if (parts.length == 2 && parts[1].startsWith(folder)) {
                String path = parts[1].substring(folder.length(), parts[1].length() - ".json".length());
                tags.add(TagKey.create(key, ResourceLocation.fromNamespaceAndPath(parts[0], path)));
            }
        }
        return tags.stream();
    }

    /** The ids listed by the tag's files (all of them, merged, nested tags expanded). */
    Set<ResourceLocation> tagContents(TagKey<T> tag) {
        synchronized (tagCache) {
            return resolveTag(tag.location(), new HashSet<>());
        }
    }

    private String tagFolder() {
        ResourceLocation id = key.location();
        return id.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE) ? id.getPath() : id.getNamespace() + "/" + id.getPath();
    }

    private Set<ResourceLocation> resolveTag(ResourceLocation tagId, Set<ResourceLocation> visiting) {
        Set<ResourceLocation> cached = tagCache.get(tagId);
        if (cached != null)
            return cached;
        if (!visiting.add(tagId))
            throw new IllegalStateException("Tag cycle at #" + tagId + " in " + key.location());
        String name = "data/" + tagId.getNamespace() + "/tags/" + tagFolder() + "/" + tagId.getPath() + ".json";
        Set<ResourceLocation> contents = new HashSet<>();
        for (URL url : ClassPathResources.list(name, "").getOrDefault(name, List.of())) {
            JsonObject json = ClassPathResources.readJson(url).getAsJsonObject();
            if (json.has("replace") && json.get("replace").getAsBoolean())
                contents.clear();
            for (JsonElement element : json.getAsJsonArray("values")) {
                // An object entry adds its id whatever its required flag says, and no id is
                // checked against the registry; the game's tag loader fails on a missing required
                // entry and drops a missing optional one.
                String entry = element.isJsonObject() ? element.getAsJsonObject().get("id").getAsString() : element.getAsString();
                if (entry.startsWith("#"))
                    contents.addAll(resolveTag(ResourceLocation.parse(entry.substring(1)), visiting));
                else
                    contents.add(ResourceLocation.parse(entry));
            }
        }
        visiting.remove(tagId);
        Set<ResourceLocation> result = Set.copyOf(contents);
        tagCache.put(tagId, result);
        return result;
    }

    public HolderLookup.RegistryLookup<T> asLookup() {
        Registry<T> registry = this;
        return new HolderLookup.RegistryLookup<>() {
            @Override
            public ResourceKey<? extends Registry<? extends T>> key() {
                return registry.key;
            }

            @Override
            public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
                return registry.getHolder(entryKey);
            }

            @Override
            public Stream<Holder.Reference<T>> listElements() {
                return registry.holders();
            }

            @Override
            public Stream<TagKey<T>> listTagIds() {
                return registry.getTagNames();
            }
        };
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
