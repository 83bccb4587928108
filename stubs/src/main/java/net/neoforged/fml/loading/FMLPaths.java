// Stand-in for FML's FMLPaths: the game folder (system property "standin.gamedir", else the working folder) and its config folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return Path.of(System.getProperty("standin.gamedir", ".")).toAbsolutePath().normalize().resolve(relative);
    }
}
