/*
 * Keeps at most three short-lived text fragments in one static list that tick and render share.
 * Each tick ages every fragment, removes any that have reached its lifetime, and re-rolls each
 * character with that fragment's morph chance. It then may add one new fragment, with a chance
 * that grows with corruption. Render reads the same list and draws each fragment at a fraction of
 * the scaled screen size, with its alpha rising and falling over its life; clear empties the list
 * at once.
 */
package com.zalmevia.cosmichorror.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

/**
 * Rare transient text hallucinations. As corruption rises, glyph fragments occasionally appear
 * across the HUD, drawn faint and briefly, morphing before they fade. Deliberately sparse and
 * short-lived.
 */
public final class HallucinationText {
    /** cap on simultaneous fragments so the screen never turns to noise */
    private static final int MAX_ACTIVE = 3;

    /**
     * Pool of characters each fragment draws from, both when it spawns and on every morph.
     */
    private static final char[] GLYPHS =
            "\u16a6\u16dd\u16ed\u039e\u0489\u03df\u20aa\u02ac\u00d8\u0394\u2593\u2592\u2591\u01c2\u16a8\u16df"
                    .toCharArray();

    private HallucinationText() {
    }

    /**
     * One live fragment: x and y are fractions of the scaled screen size, rot and rotSpeed are in
     * degrees and degrees per tick, and age counts ticks up to lifetime.
     */
    private static final class Fragment {
        char[] text;
        float x;
        float y;
        float rot;
        float rotSpeed;
        float scale;
        float maxAlpha;
        float jitter;
        float morphChance;
        int age;
        int lifetime;
    }

    private static final List<Fragment> ACTIVE = new ArrayList<>();

    public static void tick(float corruption) {
        // age and morph the live fragments first; dead ones are reaped here
        Iterator<Fragment> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Fragment f = it.next();
            f.age++;
            if (f.age >= f.lifetime) {
                it.remove();
                continue;
            }
            ThreadLocalRandom r = ThreadLocalRandom.current();
            for (int i = 0; i < f.text.length; i++) {
                if (r.nextFloat() < f.morphChance) {
                    f.text[i] = GLYPHS[r.nextInt(GLYPHS.length)];
                }
            }
        }

        // At corruption 0.05 or below nothing new spawns, but fragments already live still age out
        // and are removed above.
        if (corruption <= 0.05f) {
            return;
        }
        ThreadLocalRandom r = ThreadLocalRandom.current();
        // The spawn chance per tick is corruption times 0.045, so at corruption 1.0 it is 4.5%,
        // and at 0.5 it is 2.25%.
        if (ACTIVE.size() < MAX_ACTIVE && r.nextFloat() < corruption * 0.045f) {
            Fragment f = new Fragment();
            // nextInt(7) gives 0..6, so each fragment has 2 to 8 characters.
            int len = 2 + r.nextInt(7);
            f.text = new char[len];
            for (int i = 0; i < len; i++) {
                f.text[i] = GLYPHS[r.nextInt(GLYPHS.length)];
            }
            // room for slightly off-screen origins so some appear at the edges
            f.x = -0.08f + r.nextFloat() * 1.16f;
            // x spans -0.08..1.08 and y spans -0.05..1.05 of the screen.
            f.y = -0.05f + r.nextFloat() * 1.10f;
            f.rot = r.nextFloat() * 360f;
            // About 35% of fragments spin, at up to 1.5 degrees per tick either way.
            f.rotSpeed = r.nextFloat() < 0.35f ? (r.nextFloat() - 0.5f) * 3f : 0f;
            // product of two randoms: most fragments are small, a few are large
            f.scale = 0.7f + r.nextFloat() * r.nextFloat() * 3.6f;
            // At corruption 1.0 the peak alpha lies between 0.25 and 0.8.
            f.maxAlpha = 0.25f + r.nextFloat() * 0.55f * corruption;
            f.jitter = r.nextFloat() < 0.4f ? 0.6f + r.nextFloat() * 1.4f : 0f;
            f.morphChance = 0.08f + r.nextFloat() * 0.22f;
            // Lifetime is 7 to 22 ticks.
            f.lifetime = 7 + r.nextInt(16);
            ACTIVE.add(f);
        }
    }

    public static void clear() {
        ACTIVE.clear();
    }

    public static void render(GuiGraphicsExtractor context, float tickDelta) {
        if (ACTIVE.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();
        ThreadLocalRandom r = ThreadLocalRandom.current();
        for (Fragment f : ACTIVE) {
            // t is the fraction of life used; for lifetime 10 and age 5, t is 0.5 and sin(0.5 *
            // PI) gives the full maxAlpha.
            float t = (f.age + tickDelta) / f.lifetime;
            // swell in, then dissolve
            float alpha = f.maxAlpha * Mth.sin(Mth.clamp(t, 0f, 1f) * Mth.PI);
            int a = (int) (alpha * 255f);
            // Fragments dimmer than 8 out of 255 are skipped without touching the pose stack.
            if (a < 8) {
                continue;
            }
            context.pose().pushMatrix();
            // Jitter is rolled again every frame, up to half the jitter value either way, so
            // jittering fragments shake.
            float jx = f.jitter > 0f ? (r.nextFloat() - 0.5f) * f.jitter : 0f;
            float jy = f.jitter > 0f ? (r.nextFloat() - 0.5f) * f.jitter : 0f;
            context.pose().translate(f.x * sw + jx, f.y * sh + jy);
            // The spin angle grows with age plus the partial tick and is converted from degrees to
            // radians.
            context.pose().rotate((float) Math.toRadians(f.rot + f.rotSpeed * (f.age + tickDelta)));
            context.pose().scale(f.scale, f.scale);
            // dark red
            int color = (a << 24) | 0xAA0000;
            context.text(mc.font, new String(f.text), 0, 0, color, false);
            context.pose().popMatrix();
        }
    }
}
