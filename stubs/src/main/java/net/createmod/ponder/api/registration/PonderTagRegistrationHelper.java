// Stand-in for Ponder's PonderTagRegistrationHelper: keeps the components added to each tag.
package net.createmod.ponder.api.registration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class PonderTagRegistrationHelper<T> {
    /** The members of one tag; add(...) chains. */
    public final class TagMembers {
        private final Set<T> members;

        private TagMembers(Set<T> members) {
            this.members = members;
        }

        public TagMembers add(T component) {
            members.add(component);
            return this;
        }
    }

    private final Map<ResourceLocation, Set<T>> tags = new LinkedHashMap<>();

    public TagMembers addToTag(ResourceLocation tag) {
        return new TagMembers(tags.computeIfAbsent(tag, key -> new LinkedHashSet<>()));
    }

    public Set<T> members(ResourceLocation tag) {
        return tags.getOrDefault(tag, Set.of());
    }
}
