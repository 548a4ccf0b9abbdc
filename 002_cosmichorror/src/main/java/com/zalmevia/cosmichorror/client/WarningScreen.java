/*
 * A full-screen warning that can only be left through its Accept button, shown automatically once
 * per installation after about a second in a world, or at any time through openFromCommand. A
 * client-tick hook reads a marker file in the config folder once, opens the screen when the marker
 * is missing, and writes the marker as soon as the screen opens, not when Accept is pressed. Once
 * acknowledged, the same hook opens PaceScreen whenever a world is loaded, no screen is open and
 * the pace has not been chosen.
 */
package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.compat.client.ClientTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.loading.FMLPaths;

public class WarningScreen extends Screen {
       private final Screen parent;
       /**
        * Static count of consecutive in-world ticks, shared by every instance; it goes back to
        * zero whenever the world or player is gone.
        */
       private static int tickCounter = 0;
       /**
        * Three states: null means the disk has not been read yet; after the first tick it holds
        * the marker result for the rest of the session.
        */
       private static Boolean acknowledged = null; // lazily read from disk on first check
       private static final Random random = new Random();

       public WarningScreen(Screen parent) {
              super(Component.literal("WARNING"));
              this.parent = parent;
       }

       @Override
       protected void init() {
              int centerX = this.width / 2;
              int centerY = this.height / 2;

              // Accept returns to the parent; the tick hook passes null, so accepting then closes
              // to the game.
              this.addRenderableWidget(Button.builder(Component.literal("Accept"), button -> {
                     Minecraft.getInstance().setScreen(parent);
              }).bounds(centerX - 40, centerY + 70, 80, 20).build());
       }

       @Override
       public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
              // Dark overlay
              context.fill(0, 0, this.width, this.height, 0xCC000000);

              // Red tint
              context.fill(0, 0, this.width, this.height, 0x55FF0000);

              // Flickering title
              int titleColor = random.nextBoolean() ? 0xFFFF5555 : 0xFFFF0000;
              // Each frame shifts the title by a fresh -2 to 2 pixels on each axis, which makes it
              // jitter.
              int ox = random.nextInt(5) - 2;
              int oy = random.nextInt(5) - 2;

              int cx = this.width / 2;
              int cy = this.height / 2;

              context.centeredText(this.font, "⚠ WARNING ⚠", cx + ox, cy - 90 + oy, titleColor);

              // Body text
              context.centeredText(this.font, "This mod is designed to access data such as", cx,
                            cy - 60, 0xFFFFFFFF);
              context.centeredText(this.font, "your IP address in order to enhance the", cx,
                            cy - 45, 0xFFFFFFFF);
              context.centeredText(this.font, "horror experience. It is NOT a virus.", cx,
                            cy - 30, 0xFFFFFFFF);
              context.centeredText(this.font, "Your information will NOT be shared with", cx,
                            cy - 15, 0xFFFFFFFF);
              context.centeredText(this.font, "any third parties. This is for immersion only.", cx,
                            cy, 0xFFFFFFFF);

              // The base call comes last, so the Accept button draws on top of the overlays and
              // text.
              super.extractRenderState(context, mouseX, mouseY, delta);
       }

       @Override
       public boolean shouldCloseOnEsc() {
              // Prevent closing with ESC — can only press Accept
              return false;
       }

       /** Opens the warning immediately, independent of the once-per-install tick gate. */
       public static void openFromCommand() {
              Minecraft mc = Minecraft.getInstance();
              // The screen that is open when the task runs becomes the parent, so Accept goes back
              // to it.
              mc.execute(() -> mc.setScreen(new WarningScreen(mc.screen)));
       }

       /**
        * Shows the warning the first time a player actually enters a world — and only
        * the first time ever (the disk marker survives restarts). The delay counts
        * in-world ticks (~1s) so the screen never pops on the title menu.
        */
       public static void registerClientTick() {
              ClientTickEvents.END_CLIENT_TICK.register(mc -> {
                     // The marker is checked once per session; deleting it while the game runs has
                     // no effect until restart.
                     if (acknowledged == null)
                            acknowledged = Files.exists(markerPath());
                     if (acknowledged) {
                            // Once the warning is gone, the pace is chosen in-world, until it has been.
                            if (mc.level != null && mc.screen == null && !CosmicHorrorConfig.get().general.paceChosen)
                                   mc.setScreen(new PaceScreen(null));
                            return;
                     }
                     // Leaving the world resets the count, so the 20-tick wait starts over on the
                     // next entry.
                     if (mc.level == null || mc.player == null) {
                            tickCounter = 0;
                            return;
                     }
                     tickCounter++;
                     // Show once, after ~1 second in-world, only if no screen is open.
                     if (tickCounter >= 20 && mc.screen == null) {
                            mc.setScreen(new WarningScreen(null));
                            // Setting the flag here stops the warning from reopening while it is
                            // still on screen.
                            acknowledged = true;
                            markAcknowledged();
                            tickCounter = 0;
                     }
              });
       }

       private static Path markerPath() {
              return FMLPaths.CONFIGDIR.get().resolve("cosmichorror_warning_shown");
       }

       private static void markAcknowledged() {
              try {
                     Path marker = markerPath();
                     // If this write fails the error is ignored: the warning stays gone for this
                     // session but appears again next launch.
                     Files.createDirectories(marker.getParent());
                     Files.writeString(marker, "The Cosmic Horror warning has been shown. Delete this file to see it again.");
              } catch (IOException ignored) {
              }
       }
}
