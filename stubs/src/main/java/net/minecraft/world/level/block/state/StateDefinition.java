// Stand-in for Minecraft's StateDefinition: a block's properties by name (the stand-in blocks define none) and its state.
package net.minecraft.world.level.block.state;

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

        public Builder(O owner) {
            this.owner = owner;
        }

        /** Builds the definition and its one state; no property was added. */
        @SuppressWarnings("unchecked")
        public StateDefinition<O, S> create() {
            return new StateDefinition<>(Map.of(), (S) new BlockState((Block) owner, Map.of()));
        }
    }
}
