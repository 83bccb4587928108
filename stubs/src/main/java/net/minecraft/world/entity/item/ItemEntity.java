// Stand-in for Minecraft's ItemEntity: what Player.drop throws into a level (the stack itself is not kept).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public ItemEntity(Level level) {
        super(level);
    }
}
