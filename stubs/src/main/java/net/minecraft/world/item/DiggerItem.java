// Stand-in for Minecraft's DiggerItem: a tool of some tier.
package net.minecraft.world.item;

import net.minecraft.world.item.component.ItemAttributeModifiers;

public class DiggerItem extends Item {
    private final Tier tier;

    public DiggerItem(Tier tier, Properties properties) {
        super(properties);
        this.tier = tier;
    }

    public Tier getTier() {
        return tier;
    }

    /**
     * Ignores its arguments and returns no modifiers, unlike the game, which builds the damage and
     * speed modifiers.
     */
    public static ItemAttributeModifiers createAttributes(Tier tier, float attackDamage, float attackSpeed) {
        return new ItemAttributeModifiers();
    }
}
