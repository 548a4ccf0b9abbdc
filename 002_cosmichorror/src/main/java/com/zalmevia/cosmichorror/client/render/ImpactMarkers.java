package com.zalmevia.cosmichorror.client.render;

import com.zalmevia.cosmichorror.compat.client.WorldRenderEvents;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * "Here it lands" ground markers: a flat red ring of block cells around each impact point that
 * brightens over its lifetime and disappears when the lifetime runs out.
 */
public final class ImpactMarkers {

    /**
     * total is the starting lifetime and left[0] the ticks remaining. Both are in ticks.
     */
    private record Marker(double x, double y, double z, double radius, int total, int[] left) {}

    private static final List<Marker> MARKERS = new ArrayList<>();

    private ImpactMarkers() {}

    public static void register() {
        WorldRenderEvents.AFTER_TRANSLUCENT.register(ctx ->
                render(ctx.matrixStack(), ctx.cameraPos(), ctx.tickCounter().getGameTimeDeltaPartialTick(false)));
    }

    /**
     * Markers are never merged; two markers at the same point are both kept and drawn.
     */
    public static void add(double cellX, double floorY, double cellZ, double radiusBlocks, int lifetimeTicks) {
        // Remaining ticks are kept in a one-element array so the record can count down in place.
        MARKERS.add(new Marker(cellX, floorY, cellZ, radiusBlocks, lifetimeTicks, new int[]{lifetimeTicks}));
    }

    public static void forget() {
        MARKERS.clear();
    }

    public static void tick() {
        Iterator<Marker> it = MARKERS.iterator();
        while (it.hasNext()) {
            Marker marker = it.next();
            // The count drops before it is tested, so a lifetime of 1 or less is removed on the
            // first tick.
            if (--marker.left()[0] <= 0) {
                it.remove();
            }
        }
    }

    private static void render(PoseStack matrices, Vec3 camera, float tickDelta) {
        if (MARKERS.isEmpty() || matrices == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        CosmicMesh.Batch buf = CosmicMesh.quads("cosmichorror impact markers");
        for (Marker m : MARKERS) {
            // tickDelta smooths progress between ticks. Math.max keeps a total of 0 from dividing
            // by zero. Example: total 40, left 10, tickDelta 0 gives life 0.75, alpha ≈0.61 and
            // green 0.025.
            float life = 1f - Mth.clamp((m.left()[0] - tickDelta) / Math.max(1, m.total()), 0f, 1f);
            float alpha = 0.30f + 0.55f * life * life; // dim at first, bright at impact
            // Towards full red as the lifetime runs out.
            float green = 0.10f * (1f - life);
            int r = Mth.ceil(m.radius());
            int cx = Mth.floor(m.x());
            int cz = Mth.floor(m.z());
            // Lifted 0.03 so the flat quads sit just above the floor surface rather than inside
            // it.
            double y = m.y() + 0.03 - camera.y;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Only cells within about half a block of the radius: it outlines the footprint instead of filling it in.
                    double d = Math.sqrt(dx * dx + dz * dz);
                    // For radius 3: (3,0) at d=3 and (2,2) at ≈2.83 are drawn, while (2,3) at
                    // ≈3.61 is skipped.
                    if (Math.abs(d - m.radius()) > 0.55) continue;
                    // Cells are snapped to the block grid, and each quad covers one whole block
                    // top.
                    double x0 = cx + dx - camera.x;
                    double z0 = cz + dz - camera.z;
                    quad(buf, matrices.last().pose(), (float) x0, (float) y, (float) z0, alpha, green);
                }
            }
        }
        buf.draw();
    }

    private static void quad(CosmicMesh.Batch buf, Matrix4f m, float x, float y, float z, float alpha, float green) {
        buf.vertex(m, x, y, z).color(1f, green, 0.04f, alpha);
        buf.vertex(m, x, y, z + 1f).color(1f, green, 0.04f, alpha);
        buf.vertex(m, x + 1f, y, z + 1f).color(1f, green, 0.04f, alpha);
        buf.vertex(m, x + 1f, y, z).color(1f, green, 0.04f, alpha);
    }
}
