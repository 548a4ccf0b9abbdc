package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.client.render.CosmicMesh;
import com.zalmevia.cosmichorror.util.Sky;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

/**
 * While the Watcher is up, draws an overlay texture over the moon. Uses the same phase as the real
 * moon and fades with the watcher's alpha and with rain.
 */
public final class MoonOverlay {
    private static final Identifier OVERLAY =
            Identifier.fromNamespaceAndPath("korkumodu", "textures/environment/moon_overlay.png");

    /** half-size of the overlay quad */
    private static final float SIZE = 20f;

    private static final float DEPTH = 100f;

    /** alpha floor: below this the face is invisible anyway, so skip the draw call entirely */
    private static final float INVISIBLE = 0.004f;

    private MoonOverlay() {
    }

    public static void render(PoseStack matrices, float tickDelta) {
        float awareness = AwarenessClient.watcherAlpha();
        if (awareness < INVISIBLE) {
            return;
        }
        ClientLevel world = Minecraft.getInstance().level;
        if (world == null) {
            return;
        }
        // no overlay during the moon-stare scene
        if (MoonLookClient.isActive()) {
            return;
        }
        float weather = 1.0F - world.getRainLevel(tickDelta);
        if (weather <= 0f) {
            return;
        }
        // the phase grid is 4x2: pick the same panel as the real moon
        int phase = Sky.moonPhase(world);
        int px = phase % 4;
        int py = phase / 4 % 2;
        float u0 = px / 4f;
        float v0 = py / 2f;
        float u1 = (px + 1) / 4f;
        float v1 = (py + 1) / 2f;
        Matrix4f matrix = matrices.last().pose();
        float fade = weather * awareness;
        CosmicMesh.Batch buf = CosmicMesh.texturedQuads("moon overlay", OVERLAY);
        buf.vertex(matrix, -SIZE, DEPTH, -SIZE).uv(u1, v1).color(1f, 1f, 1f, fade);
        buf.vertex(matrix, SIZE, DEPTH, -SIZE).uv(u0, v1).color(1f, 1f, 1f, fade);
        buf.vertex(matrix, SIZE, DEPTH, SIZE).uv(u0, v0).color(1f, 1f, 1f, fade);
        buf.vertex(matrix, -SIZE, DEPTH, SIZE).uv(u1, v0).color(1f, 1f, 1f, fade);
        buf.draw();
    }
}
