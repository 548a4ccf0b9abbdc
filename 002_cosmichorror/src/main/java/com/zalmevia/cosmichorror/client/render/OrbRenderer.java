package com.zalmevia.cosmichorror.client.render;

import com.zalmevia.cosmichorror.entity.OrbEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;

/**
 * Draws the orb as a camera-facing disk of coloured pixels, rasterised once on an 11x11 grid:
 * a white-hot core, a red body and a dark red edge.
 */
public class OrbRenderer extends EntityRenderer<OrbEntity, EntityRenderState> {

    /**
     * The grid runs from -5 to 5 on each axis around the centre.
     */
    private static final int GRID = 11;
    /**
     * Eleven cells of 0.075 make the disk about 0.825 blocks across.
     */
    private static final float PIXEL = 0.075f;
    /**
     * With 5.3, cell (5,1) at ≈5.10 is kept, while (5,2) at ≈5.39 and the corners are dropped,
     * which rounds off the square.
     */
    private static final float EDGE = 5.3f;   // the outer ring, the disk's limit
    private static final float RIM = 3.9f;    // the body
    private static final float CORE = 2.1f;   // the white-hot core

    private static final float[] EDGE_RGB = {0.70f, 0.03f, 0.04f};
    private static final float[] RIM_RGB = {1.00f, 0.13f, 0.08f};
    private static final float[] CORE_RGB = {1.00f, 0.95f, 0.90f};

    /** {@code x, y, r, g, b} per cell, built once. */
    private static final float[][] SPRITE = rasterise();

    public OrbRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public EntityRenderState createRenderState() {
        return new EntityRenderState();
    }

    @Override
    public void submit(EntityRenderState state, PoseStack matrices,
                       SubmitNodeCollector collector, CameraRenderState camera) {
        matrices.pushPose();
        // The lift is applied before the camera rotation, so it moves the disk straight up rather
        // than along the view.
        matrices.translate(0, 0.28, 0);
        // Face the camera.
        matrices.mulPose(camera.orientation);
        collector.submitCustomGeometry(matrices, RenderTypes.debugQuads(), (pose, consumer) -> {
            float cell = PIXEL;
            for (float[] s : SPRITE) {
                float x = s[0] * cell;
                float y = s[1] * cell;
                consumer.addVertex(pose, x, y, 0).setColor(s[2], s[3], s[4], 1f);
                consumer.addVertex(pose, x, y + cell, 0).setColor(s[2], s[3], s[4], 1f);
                consumer.addVertex(pose, x + cell, y + cell, 0).setColor(s[2], s[3], s[4], 1f);
                consumer.addVertex(pose, x + cell, y, 0).setColor(s[2], s[3], s[4], 1f);
            }
        });
        matrices.popPose();
        // This runs after popPose, so the base renderer gets the pose without the lift or
        // rotation.
        super.submit(state, matrices, collector, camera);
    }

    /** One cell per unit, integer grid offsets centred on the sprite, colour chosen by distance band. */
    private static float[][] rasterise() {
        List<float[]> cells = new ArrayList<>();
        int half = GRID / 2;
        for (int x = -half; x <= half; x++) {
            for (int y = -half; y <= half; y++) {
                float d = (float) Math.sqrt(x * x + y * y);
                if (d > EDGE) continue;
                // Examples: (2,0) falls in the core, (1,2) at ≈2.24 in the body, and (4,0) in the
                // outer ring.
                float[] rgb = d <= CORE ? CORE_RGB : (d <= RIM ? RIM_RGB : EDGE_RGB);
                // Subtracting 0.5 centres each cell on its grid point, so the sprite is centred on
                // the origin.
                cells.add(new float[]{x - 0.5f, y - 0.5f, rgb[0], rgb[1], rgb[2]});
            }
        }
        return cells.toArray(new float[0][]);
    }
}
