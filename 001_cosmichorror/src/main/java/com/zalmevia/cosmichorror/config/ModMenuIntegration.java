/*
 * Gives Mod Menu a config screen for this mod by having AutoConfig build one for the registered
 * CosmicHorrorConfig, with the calling screen as its parent.
 */
package com.zalmevia.cosmichorror.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.autoconfig.AutoConfig;

public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> AutoConfig.getConfigScreen(CosmicHorrorConfig.class, parent).get();
    }
}
