// Stand-in for Jade's IPluginConfig: whether a config option (a provider's uid) is switched on.
package snownee.jade.api.config;

import net.minecraft.resources.ResourceLocation;

public interface IPluginConfig {
    boolean get(ResourceLocation key);
}
