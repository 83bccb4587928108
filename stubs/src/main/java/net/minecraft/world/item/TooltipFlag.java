// Stand-in for Minecraft's TooltipFlag: the kind of tooltip (the stand-in builds normal ones only).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {
    };
}
