package com.zalmevia.cosmichorror.config;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevia.cosmichorror.TestHost;
import java.nio.file.Files;
import java.nio.file.Path;
import me.shedaniel.autoconfig.AutoConfig;
import org.junit.jupiter.api.Test;

class CosmicHorrorConfigTest {
    @Test
    void manualOnlySurvivesAReload() throws Exception {
        assertNotNull(TestHost.DEV); // the host has loaded the mod, which registered the config
        CosmicHorrorConfig.get().general.manualOnly = true;
        CosmicHorrorConfig.save();
        CosmicHorrorConfig.get().general.manualOnly = false; // unsaved
        AutoConfig.getConfigHolder(CosmicHorrorConfig.class).load();
        assertTrue(CosmicHorrorConfig.get().general.manualOnly);
        assertTrue(Files.readString(Path.of("config/cosmichorror.json")).contains("\"manualOnly\": true"));
        CosmicHorrorConfig.get().general.manualOnly = false;
        CosmicHorrorConfig.save();
    }
}
