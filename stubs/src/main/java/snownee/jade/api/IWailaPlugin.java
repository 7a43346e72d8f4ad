// Stand-in for Jade's IWailaPlugin: a plug-in registers its client providers when Jade loads it.
package snownee.jade.api;

public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {
    }
}
