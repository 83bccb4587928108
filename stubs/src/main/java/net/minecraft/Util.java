// Stand-in for Minecraft's Util: description ids ("block.ns.path").
package net.minecraft;

import net.minecraft.resources.ResourceLocation;

public final class Util {
    private Util() {
    }

    public static String makeDescriptionId(String type, ResourceLocation id) {
        return id == null ? type + ".unregistered_sadface" : type + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
