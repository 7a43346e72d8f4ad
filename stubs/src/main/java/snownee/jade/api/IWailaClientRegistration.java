// Stand-in for Jade's IWailaClientRegistration. JADE is the host's Jade: it loads plug-ins, keeps their providers
// per block and entity class, and, for a block or entity looked at, calls the matching providers that are switched
// on and returns their lines.
package snownee.jade.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;

public interface IWailaClientRegistration {
    Host JADE = new Host();

    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass);

    void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> entityClass);

    final class Host implements IWailaClientRegistration {
        private record Registered<P>(P provider, Class<?> target) {
        }

        private final List<Registered<IBlockComponentProvider>> blocks = new ArrayList<>();
        private final List<Registered<IEntityComponentProvider>> entities = new ArrayList<>();
        private final Map<ResourceLocation, Boolean> config = new HashMap<>();

        private Host() {
        }

        /** Loads a class marked @WailaPlugin, as Jade does when the game starts. */
        public void load(Class<?> pluginClass) {
            if (!pluginClass.isAnnotationPresent(WailaPlugin.class)) {
                return;
            }
            try {
                ((IWailaPlugin) pluginClass.getDeclaredConstructor().newInstance()).registerClient(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot load Jade plug-in " + pluginClass.getName(), e);
            }
        }

        @Override
        public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
            blocks.add(new Registered<>(provider, blockClass));
        }

        @Override
        public void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> entityClass) {
            entities.add(new Registered<>(provider, entityClass));
        }

        private boolean enabled(ResourceLocation key) {
            // No key is ever put into config, so every provider counts as switched on, unlike
            // Jade, whose users can turn providers off in its settings.
            return config.getOrDefault(key, true);
        }

        public List<Component> lines(BlockAccessor accessor) {
            List<Component> lines = new ArrayList<>();
            // Providers run in the order they were registered here, whereas Jade orders them by
            // each provider's priority.
            for (Registered<IBlockComponentProvider> entry : blocks) {
                if (entry.target().isInstance(accessor.getBlock()) && enabled(entry.provider().getUid())) {
                    entry.provider().appendTooltip(lines::add, accessor, this::enabled);
                }
            }
            return lines;
        }

        public List<Component> lines(EntityAccessor accessor) {
            List<Component> lines = new ArrayList<>();
            for (Registered<IEntityComponentProvider> entry : entities) {
                if (entry.target().isInstance(accessor.getEntity()) && enabled(entry.provider().getUid())) {
                    entry.provider().appendTooltip(lines::add, accessor, this::enabled);
                }
            }
            return lines;
        }
    }
}
