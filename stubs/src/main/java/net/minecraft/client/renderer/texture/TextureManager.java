// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager: one texture per id, loaded on first use; a missing file is recorded.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.util.StandInLog;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    public AbstractTexture getTexture(Identifier id) {
        return textures.computeIfAbsent(id, key -> {
            String path = "assets/" + key.getNamespace() + "/" + key.getPath();
            // Textures in the minecraft namespace are never checked for a file.
            if (!key.getNamespace().equals("minecraft") && TextureManager.class.getClassLoader().getResource(path) == null) {
                StandInLog.record("missing texture " + key);
            }
            return new AbstractTexture(key.toString());
        });
    }
}
