// Stand-in for NeoForge's ModConfigSpec: typed config values over a NightConfig config handed in by the loader.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.Config;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private Config config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public boolean isLoaded() {
        return config != null;
    }

    /** Takes the loaded values, corrected: a number out of range goes to the nearer bound, a missing or invalid entry to its default. */
    @Override
    public void acceptConfig(Config config) {
        // In this stub the entries are corrected here and nothing is written back to the file on
        // disk; in NeoForge the loader has the spec correct the config and saves the corrected
        // file before handing the config over.
        for (ConfigValue<?> value : values) {
            config.set(value.path, value.corrector.apply(config.get(value.path)));
        }
        this.config = config;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        /** Comments only document the file; they are not kept. */
        public Builder comment(String... comment) {
            return this;
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            DoubleValue value = new DoubleValue(path,
                    raw -> raw instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : defaultValue);
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values));
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String path;
        final UnaryOperator<Object> corrector;
        ModConfigSpec spec;

        ConfigValue(String path, UnaryOperator<Object> corrector) {
            this.path = path;
            this.corrector = corrector;
        }

        protected Object raw() {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            }
            return spec.config.get(path);
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            return (T) raw();
        }

        public void set(T value) {
            raw();
            spec.config.set(path, value);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, UnaryOperator<Object> corrector) {
            super(path, corrector);
        }

        @Override
        public Double get() {
            return ((Number) raw()).doubleValue();
        }
    }
}
