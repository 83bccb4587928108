// Stand-in for Minecraft's StateDefinition: a block's properties by name.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import org.jetbrains.annotations.Nullable;

public final class StateDefinition<O, S> {
    private final Map<String, Property<?>> properties;
    private final S any;

    private StateDefinition(Map<String, Property<?>> properties, S any) {
        this.properties = properties;
        this.any = any;
    }

    @Nullable
    public Property<?> getProperty(String name) {
        return properties.get(name);
    }

    public S any() {
        return any;
    }

    public static final class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> property : added) {
                properties.put(property.getName(), property);
            }
            return this;
        }

        /** Builds the definition; its first state takes each property's first value. */
        @SuppressWarnings("unchecked")
        public StateDefinition<O, S> create() {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            properties.values().forEach(p -> values.put(p, p.getPossibleValues().get(0)));
            return new StateDefinition<>(properties, (S) new BlockState((Block) owner, values));
        }
    }
}
