// Stand-in for Minecraft 1.21.1: the attribute instances of one entity, created on first use from its supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;

/**
 * Instances come lazily from the supplier, and their change callback does nothing, while the game
 * records changed attributes.
 */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }

    @Nullable public AttributeInstance getInstance(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute.value());
        if (instance == null) {
            instance = supplier.createInstance(i -> {}, attribute);
            if (instance != null) attributes.put(attribute.value(), instance);
        }
        return instance;
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute.value());
        return instance != null ? instance.getValue() : supplier.getValue(attribute);
    }
}
