package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.util.Sky;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.material.FogType;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Two fog passes, both riding NeoForge's view events:
 *
 * <ul>
 *   <li><b>Awareness</b> — as awareness rises, the fog colour blends toward
 *       the current sky colour, by the awareness sky tint.</li>
 *   <li><b>Totem corruption</b> — as the totems are corrupted, the fog pulls
 *       in, down to a 14-block wall at full corruption.</li>
 * </ul>
 */
public final class FogEffects {

    /** How strongly the sky colour takes over the fog at full awareness. */
    private static final float CONVERGE = 0.88f;

    private FogEffects() {}

    public static void register() {
        NeoForge.EVENT_BUS.addListener(FogEffects::redFog);
        NeoForge.EVENT_BUS.addListener(FogEffects::corruptionFog);
    }

    private static void redFog(ViewportEvent.ComputeFogColor event) {
        if (event.getCamera().getFluidInCamera() != FogType.NONE) {
            return; // submerged — block fog rules
        }
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        // 0 or less means the tint is off, and the fog colour is left untouched.
        float t = AwarenessClient.skyTint(level, (float) event.getPartialTick());
        if (t <= 0f) {
            return;
        }
        // Each channel moves fraction k toward the sky colour, e.g. t = 1 gives k = 0.88, and red
        // 0.2 toward sky 0.7 becomes 0.64.
        float k = t * CONVERGE;
        int sky = Sky.sample(level, EnvironmentAttributes.SKY_COLOR,
                event.getCamera().position());
        event.setRed(event.getRed() + (ARGB.redFloat(sky) - event.getRed()) * k);
        event.setGreen(event.getGreen() + (ARGB.greenFloat(sky) - event.getGreen()) * k);
        event.setBlue(event.getBlue() + (ARGB.blueFloat(sky) - event.getBlue()) * k);
    }

    private static void corruptionFog(ViewportEvent.RenderFog event) {
        float c = TotemReaperClient.corruptionLevel();
        if (c <= 0f) {
            return;
        }
        // Far end slides from the current distance to 14 blocks, e.g. c = 0.5 with 192 gives 103.
        float farEnd = Mth.lerp(c, event.getFarPlaneDistance(), 14f);
        // Near end is 75% of the far end at no corruption, down to 12% at full: 14 × 0.12 = 1.68
        // blocks.
        float nearEnd = farEnd * Mth.lerp(c, 0.75f, 0.12f);
        // Only shortens, so a fog already nearer than the corruption wall keeps its own distance.
        if (farEnd < event.getFarPlaneDistance()) {
            event.setFarPlaneDistance(farEnd);
        }
        // the near end only ever pulls the wall in
        if (nearEnd < event.getNearPlaneDistance()) {
            event.setNearPlaneDistance(nearEnd);
        }
    }
}
