// Stand-in for NeoForge 21.1: the extra data a block gives its model, by property.
package net.neoforged.neoforge.client.model.data;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;

public final class ModelData {
    public static final ModelData EMPTY = builder().build();
    private final Map<ModelProperty<?>, Object> properties;

    private ModelData(Map<ModelProperty<?>, Object> properties) {
        this.properties = properties;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) {
        return (T) properties.get(property);
    }

    public Builder derive() {
        return new Builder(new HashMap<>(properties));
    }

    public static Builder builder() {
        return new Builder(new HashMap<>());
    }

    public static final class Builder {
        private final Map<ModelProperty<?>, Object> properties;

        private Builder(Map<ModelProperty<?>, Object> properties) {
            this.properties = properties;
        }

        public <T> Builder with(ModelProperty<T> property, T value) {
            // No check is made on the value here, while NeoForge first tests it with the
            // property's predicate and fails if it is rejected.
            properties.put(property, value);
            return this;
        }

        public ModelData build() {
            return new ModelData(Map.copyOf(properties));
        }
    }
}
