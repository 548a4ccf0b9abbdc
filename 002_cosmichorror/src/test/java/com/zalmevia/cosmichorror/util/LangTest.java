package com.zalmevia.cosmichorror.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LangTest {
    @Test
    void keyResolvesToItsEnglishLine() {
        assertEquals("How fast should it find you?", Lang.raw("cosmichorror.pace.question"));
        assertEquals("Choose your pace", Lang.of("cosmichorror.pace.title").getString());
    }
}
