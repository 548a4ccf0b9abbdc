/*
 * Runs a timed rain of primed TNT over each overworld player, with an auto-trigger cycle driven by
 * one end-of-tick callback. While idle, it waits for cooldownEndTick, picks a random trigger tick
 * and starts when EventGate allows. While active, it spawns TNT every tick, sends a single
 * overlay-and-shake broadcast at jumpscareTriggerTick, and stops after durationSeconds, setting
 * the next cooldown and trigger.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.net.CosmicNetwork;

import java.util.Random;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;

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

                // While a cooldown is pending, the whole callback returns, including the active
                // block, which is idle anyway.
                if (cooldownEndTick > totalTicks) return;

                if (nextTriggerTick == -1) {
                    nextTriggerTick = randomTriggerTick();
                }

                // tryMajor() runs only after ready() passes, because && short-circuits.
                if (totalTicks >= nextTriggerTick && EventGate.ready() && EventGate.tryMajor()) {
                    start(srv);
                }
            }

            if (active) {
                tickCounter++;

                ServerLevel world = srv.overworld();
                // Returning here skips the duration check, so the run cannot end on a tick without
                // an overworld.
                if (world == null) return;

                // Üstteki TNT
                for (Player player : world.players()) {

                    double cx = player.getX();
                    double cz = player.getZ();

                    // Each active tick spawns five TNT per player. Each is offset -50 to 49 blocks
                    // on X and Z, placed 70 blocks above the player, and given a fuse of 60 to 99
                    // ticks.
                    for (int i = 0; i < 5; i++) {

                        double x = cx + random.nextInt(100) - 50;
                        double z = cz + random.nextInt(100) - 50;
                        double y = player.getY() + 70;

                        PrimedTnt tnt = new PrimedTnt(EntityType.TNT, world);
                        tnt.snapTo(x, y, z, 0, 0);
                        tnt.setFuse(60 + random.nextInt(40));

                        world.addFreshEntity(tnt);
                    }
                }

                // Jumpscare zamanı
                if (!jumpscareTriggered && tickCounter >= jumpscareTriggerTick) {
                    CosmicNetwork.broadcastOverlay(srv, Identifier.fromNamespaceAndPath("korkumodu","textures/block/jumpscare4.png"), 1200L);
                    CosmicNetwork.broadcastShake(srv, 150, 30);
                    jumpscareTriggered = true;
                }

                // Süre bitti
                if (tickCounter >= cfg.durationSeconds * 20) {
                    // The jumpscare check runs before this one, so it still fires on a final tick
                    // that also ends the run.
                    active = false;

                    // cooldown uygula
                    cooldownEndTick = totalTicks + (cfg.cooldownSeconds * 20L);

                    // bir sonraki trigger belirle
                    nextTriggerTick = randomTriggerTick();
                }
            }
        });
    }

    /**
     * Starts a run immediately, bypassing the cooldown and EventGate, unless one is already
     * active.
     */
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
        // The scare lands at tick 20 or 40, clamped to one tick before the end and to at least 1.
        // A 1-second run gives 19, and a 0-second run gives 1.
        jumpscareTriggerTick = Math.max(1, Math.min(cfg.durationSeconds * 20 - 1, (1 + random.nextInt(2)) * 20));

        // cooldown uygula
        cooldownEndTick = totalTicks + (cfg.cooldownSeconds * 20L);

        // bir sonraki trigger
        nextTriggerTick = -1;

        // This opening shake is separate from the later jumpscare shake, so a manual trigger()
        // gets it too.
        CosmicNetwork.broadcastShake(srv, 100, 24);
        CosmicNetwork.broadcastCorruptVersion(srv);
    }

    /**
     * Returns the current tick plus autoTriggerMinSeconds plus a random extra below
     * autoTriggerRandomSeconds. With 600 and 300, that is 12000 to 17999 ticks ahead. The bound
     * stays at least 1, so a zero random window works.
     */
    private static long randomTriggerTick() {
        CosmicHorrorConfig.TntRain cfg = CosmicHorrorConfig.get().tntRain;
        return totalTicks + (long) cfg.autoTriggerMinSeconds * 20
                + random.nextInt(Math.max(1, cfg.autoTriggerRandomSeconds * 20));
    }
}
