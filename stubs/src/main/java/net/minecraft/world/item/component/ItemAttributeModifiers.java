// Stand-in for Minecraft's ItemAttributeModifiers: a tool's attributes (only the type; Item.Properties ignores them).
package net.minecraft.world.item.component;

public final class ItemAttributeModifiers {
}
