// Stand-in for NeoForge FML's net.neoforged.fml.loading.FMLPaths: game folders, under the working dir or -Dcosmichorror.gameDir.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }
    public Path get() { return Paths.get(System.getProperty("cosmichorror.gameDir", ".")).resolve(relative); }
}
