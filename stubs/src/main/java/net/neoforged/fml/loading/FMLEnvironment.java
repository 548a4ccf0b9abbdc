// Stand-in for NeoForge FML's net.neoforged.fml.loading.FMLEnvironment: the side we run on (the client, which hosts the integrated server).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist getDist() { return Dist.CLIENT; }
}
