// Stand-in for Minecraft's Options: only the F1 "hide GUI" switch the HUD reads.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
