package com.zalmevia.cosmichorror.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * One-time warning screen shown to the player on world join (and on demand via
 * {@link #openFromCommand()}).
 * Rendered over a dark overlay with a red tint.
 */
public class WarningScreen extends class_437 {

    private final class_437 parent;

    /** Ticks spent in a world (reset while not in a world). */
    private static int tickCounter = 0;

    /** null = not yet checked, true = already shown, false = needs to be shown. */
    private static Boolean acknowledged = null;

    private static final Random random = new Random();

    public WarningScreen(class_437 parent) {
        super(class_2561.method_43470("WARNING"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        this.method_37063(
            class_4185.method_46430(
                class_2561.method_43470("Accept"),
                btn -> class_310.method_1551().method_1507(this.parent)
            ).method_46434(cx - 40, cy + 70, 80, 20).method_46431()
        );
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Layered tint: dark overlay, then red
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC000000);
        // Drawn after the black overlay so the translucent red tints it.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x55FF0000);

        // Slight screen-shake / flicker for the title
        int titleColor = random.nextBoolean() ? 0xFFFF5555 : 0xFFFF0000;
        // Gives a -2..2 pixel jitter, re-rolled every frame.
        int offsetX = random.nextInt(5) - 2;
        int offsetY = random.nextInt(5) - 2;

        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;

        context.method_25300(this.field_22793, "\u26A0 WARNING \u26A0", cx + offsetX, cy - 90 + offsetY, titleColor);
        context.method_25300(this.field_22793, "This mod is designed to access data such as", cx, cy - 60, 0xFFFFFF);
        context.method_25300(this.field_22793, "your IP address in order to enhance the",     cx, cy - 45, 0xFFFFFF);
        context.method_25300(this.field_22793, "horror experience. It is NOT a virus.",         cx, cy - 30, 0xFFFFFF);
        context.method_25300(this.field_22793, "Your information will NOT be shared with",      cx, cy - 15, 0xFFFFFF);
        context.method_25300(this.field_22793, "any third parties. This is for immersion only.",cx,  cy,      0xFFFFFF);

        // Called last so the Accept button draws over the tint.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25422() {
        // Blocks Escape, so Accept is the only way out.
        return false;
    }

    /**
     * Open the warning screen on the client thread, returning to the current screen on accept.
     */
    public static void openFromCommand() {
        class_310 mc = class_310.method_1551();
        // Runs on the client thread and keeps whatever screen is open then as the parent.
        mc.execute(() -> mc.method_1507(new WarningScreen(mc.field_1755)));
    }

    // ── One-time client tick hook ──

    /**
     * Registers the END_CLIENT_TICK listener.
     * Waits 20 ticks after a world load before showing the warning.
     */
    public static void registerClientTick() {
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            // Check once whether the warning was already shown (persists across restarts).
            if (acknowledged == null) {
                // Checked only once per session, so deleting the marker file while the game runs
                // has no effect until restart.
                acknowledged = Files.exists(markerPath());
            }
            // Safe to unbox because the check above always sets a value.
            if (acknowledged) return;

            // Only count ticks while in a world; the screen opens once no other screen is open.
            if (mc.field_1687 == null || mc.field_1724 == null) {
                // Leaving the world restarts the 20-tick wait on the next join.
                tickCounter = 0;
                return;
            }

            tickCounter++;
            if (tickCounter < 20) return;
            // The counter keeps running while another screen is open, so the warning opens on the
            // first tick with no screen.
            if (mc.field_1755 != null) return;

            mc.method_1507(new WarningScreen(null));
            // Marked as shown when opened, not when accepted. Quitting with the screen still up
            // still counts as shown.
            acknowledged = true;
            markAcknowledged();
            tickCounter = 0;
        });
    }

    // ── Persistence ──

    private static Path markerPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("cosmichorror_warning_shown");
    }

    private static void markAcknowledged() {
        try {
            Path marker = markerPath();
            Files.createDirectories(marker.getParent());
            // A write failure is ignored. The warning is then skipped for this session but shown
            // again next launch.
            Files.writeString(marker, "The Cosmic Horror warning has been shown. Delete this file to see it again.");
        } catch (IOException ignored) {}
    }
}
