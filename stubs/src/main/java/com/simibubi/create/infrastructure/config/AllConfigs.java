// Stand-in for Create's AllConfigs: the Create server config values the project reads, with Create's defaults.
package com.simibubi.create.infrastructure.config;

public class AllConfigs {
    private static final CServer SERVER = new CServer();

    public static CServer server() {
        return SERVER;
    }

    public static class CServer {
        public final CKinetics kinetics = new CKinetics();
    }

    public static class CKinetics {
        /** Whether actors put what they collect into the contraption's storage. */
        public final ConfigValue<Boolean> moveItemsToStorage = new ConfigValue<>(true);
        /** The longest chain between two chain conveyors, in blocks. */
        public final ConfigValue<Integer> maxChainConveyorLength = new ConfigValue<>(32);
    }

    public static class ConfigValue<T> {
        private T value;

        ConfigValue(T defaultValue) {
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }
}
