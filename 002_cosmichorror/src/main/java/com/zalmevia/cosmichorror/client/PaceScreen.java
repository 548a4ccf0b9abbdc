/*
 * Shows a modal choice between a slow and a fast pace. Either button writes fastMode and
 * paceChosen into the shared config, saves it through AutoConfig, and opens the screen it was
 * given. Since esc is blocked, pressing a button is the only way out of it here.
 */
package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.util.Lang;

import me.shedaniel.autoconfig.AutoConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

/**
 * The pace choice: slow or fast. Choosing saves the pace, marks it as chosen and returns to the
 * parent screen. It cannot be backed out of (esc is blocked).
 */
public class PaceScreen extends Screen {
    /**
     * Screen shown again once a choice is made.
     */
    private final Screen parent;

    public PaceScreen(Screen parent) {
        super(Lang.of("cosmichorror.pace.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int cx = width / 2;
        int cy = height / 2;
        // Two 140-wide buttons with a 20-pixel gap between them, centred on cx and 25 pixels below
        // the middle.
        addRenderableWidget(Button.builder(Lang.of("cosmichorror.pace.slow"), b -> choose(false))
                .bounds(cx - 150, cy + 25, 140, 20).build());
        addRenderableWidget(Button.builder(Lang.of("cosmichorror.pace.fast"), b -> choose(true))
                .bounds(cx + 10, cy + 25, 140, 20).build());
    }

    /**
     * Both flags are set in memory before save, so the saved file holds the pace and the chosen
     * mark together; paceChosen becomes true for either choice.
     */
    private void choose(boolean fast) {
        CosmicHorrorConfig cfg = CosmicHorrorConfig.get();
        cfg.general.fastMode = fast;
        cfg.general.paceChosen = true;
        AutoConfig.getConfigHolder(CosmicHorrorConfig.class).save();
        Minecraft.getInstance().setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // A nearly opaque black fill (alpha 0xEE) hides whatever is behind the screen.
        context.fill(0, 0, width, height, 0xEE000000);
        int cx = width / 2;
        int cy = height / 2;
        context.centeredText(font, Lang.raw("cosmichorror.pace.question"), cx, cy - 70, 0xFFFF5555);
        context.centeredText(font, Lang.raw("cosmichorror.pace.slow.desc"), cx, cy - 40, 0xFFFFFFFF);
        context.centeredText(font, Lang.raw("cosmichorror.pace.slow.note"), cx, cy - 27, 0xFFAAAAAA);
        context.centeredText(font, Lang.raw("cosmichorror.pace.fast.desc"), cx, cy - 5, 0xFFFFFFFF);
        context.centeredText(font, Lang.raw("cosmichorror.pace.fast.note"), cx, cy + 8, 0xFFAAAAAA);
        context.centeredText(font, Lang.raw("cosmichorror.pace.footer"), cx, cy + 60, 0xFF777777);
        // The super call comes last so the buttons are drawn over the backdrop and text.
        super.extractRenderState(context, mouseX, mouseY, delta);
    }

    // the choice cannot be backed out of: esc does not close this screen
    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
