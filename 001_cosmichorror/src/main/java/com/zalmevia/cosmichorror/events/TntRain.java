package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.client.ClientEffects;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.Random;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1299;
import net.minecraft.class_1541;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public class TntRain {

    private static boolean active = false;
    private static MinecraftServer server;
    private static int tickCounter = 0;

    private static final Random random = new Random();

    private static boolean jumpscareTriggered = false;
    private static int jumpscareTriggerTick = -1;

    // counter auto trigger
    private static long totalTicks = 0;
    private static long nextTriggerTick = -1;
    private static long cooldownEndTick = 0;

    public static void register() {

        ServerTickEvents.END_SERVER_TICK.register(srv -> {
            server = srv;

            totalTicks++;

            CosmicHorrorConfig.TntRain cfg = CosmicHorrorConfig.get().tntRain;
            // AUTO TETİKLEME
            if (!active) {

                if (cooldownEndTick > totalTicks) return;

                if (nextTriggerTick == -1) {
                    nextTriggerTick = randomTriggerTick();
                }

                if (totalTicks >= nextTriggerTick && EventGate.ready() && EventGate.tryMajor()) {
                    start(srv);
                }
            }

            if (active) {
                tickCounter++;

                class_3218 world = srv.method_30002();
                if (world == null) return;

                // Üstteki TNT
                for (class_1657 player : world.method_18456()) {

                    double cx = player.method_23317();
                    double cz = player.method_23321();

                    for (int i = 0; i < 5; i++) {

                        double x = cx + random.nextInt(100) - 50;
                        double z = cz + random.nextInt(100) - 50;
                        double y = player.method_23318() + 70;

                        class_1541 tnt = new class_1541(class_1299.field_6063, world);
                        tnt.method_5808(x, y, z, 0, 0);
                        tnt.method_6967(60 + random.nextInt(40));

                        world.method_8649(tnt);
                    }
                }

                // Jumpscare zamanı
                if (!jumpscareTriggered && tickCounter >= jumpscareTriggerTick) {
                    ClientEffects.showOverlay(new class_2960("korkumodu","textures/block/jumpscare4.png"), 1200L);
                    ClientEffects.shake(150, 1500);
                    jumpscareTriggered = true;
                }

                // Süre bitti
                if (tickCounter >= cfg.durationSeconds * 20) {
                    active = false;

                    // cooldown uygula
                    cooldownEndTick = totalTicks + (cfg.cooldownSeconds * 20L);

                    // bir sonraki trigger belirle
                    nextTriggerTick = randomTriggerTick();
                }
            }
        });
    }

    public static void trigger(MinecraftServer srv) {
        if (!active) {
            start(srv);
        }
    }

    private static void start(MinecraftServer srv) {
        CosmicHorrorConfig.TntRain cfg = CosmicHorrorConfig.get().tntRain;
        active = true;
        server = srv;
        tickCounter = 0;

        jumpscareTriggered = false;
        jumpscareTriggerTick = Math.max(1, Math.min(cfg.durationSeconds * 20 - 1, (1 + random.nextInt(2)) * 20));

        // cooldown uygula
        cooldownEndTick = totalTicks + (cfg.cooldownSeconds * 20L);

        // bir sonraki trigger
        nextTriggerTick = -1;

        ClientEffects.shake(100, 1200);
        ClientEffects.corruptVersion();
    }

    private static long randomTriggerTick() {
        CosmicHorrorConfig.TntRain cfg = CosmicHorrorConfig.get().tntRain;
        return totalTicks + (long) cfg.autoTriggerMinSeconds * 20
                + random.nextInt(Math.max(1, cfg.autoTriggerRandomSeconds * 20));
    }
}
