// Stand-in for NeoForge's ModConfigSpec: named config values with defaults and ranges, held in memory (comments are dropped).
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = Collections.unmodifiableList(values);
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /** Host: loads the config as a fresh world does, every value at its default. */
    public void load() {
        values.forEach(ConfigValue::clear);
        loaded = true;
    }

    /** Whether the config is loaded (a server config is, once a world is). */
    public boolean isLoaded() {
        return loaded;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        public Builder comment(String comment) {
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(name, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(name, defaultValue, v -> v >= min && v <= max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(name, defaultValue, v -> v >= min && v <= max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(new ArrayList<>(values));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<T> validator;
        private T value;

        ConfigValue(String path, T defaultValue, Predicate<T> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        /**
         * This stub gives the value or the default even before the config is loaded, while
         * NeoForge's ConfigValue.get throws an IllegalStateException then.
         */
        public T get() {
            return value == null ? defaultValue : value;
        }

        /** Sets the value; one outside the defined range is refused, as a config file's would be corrected. */
        public void set(T value) {
            if (!validator.test(value))
                throw new IllegalArgumentException(path + " out of range: " + value);
            this.value = value;
        }

        public String getPath() {
            return path;
        }

        void clear() {
            value = null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, v -> v != null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, Predicate<Integer> validator) {
            super(path, defaultValue, validator);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, Predicate<Double> validator) {
            super(path, defaultValue, validator);
        }
    }
}
