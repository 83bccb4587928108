// Stand-in for NeoForge's ItemTooltipEvent: posted on the game bus after Item.appendHoverText, with the tooltip lines to extend.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class ItemTooltipEvent extends Event {
    private final ItemStack itemStack;
    private final Player entity;
    private final List<Component> toolTip;

    public ItemTooltipEvent(ItemStack itemStack, Player entity, List<Component> toolTip) {
        this.itemStack = itemStack;
        this.entity = entity;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    /** Null when the tooltip is built without a player. */
    public Player getEntity() {
        return entity;
    }

    /** The mutable list of lines; the first is the item's name. */
    public List<Component> getToolTip() {
        return toolTip;
    }
}
