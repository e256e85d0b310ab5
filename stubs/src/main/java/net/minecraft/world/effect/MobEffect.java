// Stand-in for Minecraft 1.21.1: a status effect type with its category, colour, periodic tick and attribute modifiers.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private record Template(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {}

    private final MobEffectCategory category;
    /**
     * A list, so two modifiers on one attribute are both kept; the game keys them by attribute and
     * keeps the last one added.
     */
    private final List<Template> modifiers = new ArrayList<>();

    /**
     * The colour is dropped here; the game stores it for getColor.
     */
    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
    }

    // Returns false when the effect should end now.
    public boolean applyEffectTick(LivingEntity entity, int amplifier) { return true; }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }

    public void onEffectStarted(LivingEntity entity, int amplifier) {}

    public boolean isBeneficial() { return category == MobEffectCategory.BENEFICIAL; }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        modifiers.add(new Template(attribute, id, amount, operation));
        return this;
    }

    public void addAttributeModifiers(AttributeMap map, int amplifier) {
        for (Template t : modifiers) {
            AttributeInstance instance = map.getInstance(t.attribute);
            if (instance != null) {
                instance.removeModifier(t.id);
                instance.addPermanentModifier(new AttributeModifier(t.id, t.amount * (amplifier + 1), t.operation));
            }
        }
    }

    public void removeAttributeModifiers(AttributeMap map) {
        for (Template t : modifiers) {
            AttributeInstance instance = map.getInstance(t.attribute);
            if (instance != null) instance.removeModifier(t.id);
        }
    }
}
