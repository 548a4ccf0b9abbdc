package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.Utils;
import com.zalmevia.cosmichorror.client.ClientEffects;

import java.util.HashMap;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1493;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Progressive werewolf haunting: accumulates damage dealt to the player until a threshold
 * of 100 is reached.
 *
 * <p>
 * Once the threshold is crossed, the player's nearby wolves turn on the player, rise while
 * shaking and then burst into a particle pattern before being killed.
 * </p>
 */
public class HauntedWolves {

    /** Damage accumulated since the last trigger, per player. */
    private static final HashMap<UUID, Float> damageTracker = new HashMap<>();

    /** Registers the damage accumulation listener. */
    public static void register() {
        ServerLivingEntityEvents.ALLOW_DAMAGE.register(
                (ServerLivingEntityEvents.AllowDamage) (entity, source, amount) -> {
                    if (entity instanceof class_3222 player) {
                        UUID id = player.method_5667();
                        float total = damageTracker.getOrDefault(id, 0f) + amount;
                        if (total >= 100f) {
                            damageTracker.put(id, 0f);
                            triggerWolfEffect(player);
                        } else {
                            damageTracker.put(id, total);
                        }
                    }
                    return true;
                });
    }

    /**
     * The payoff: wolves play "kurtolum", turn on the player and rise, then burst into
     * a particle pattern with a final sound and are killed.
     */
    public static void triggerWolfEffect(class_3222 player) {
        ClientEffects.corruptVersion();

        class_238 area = new class_238(player.method_24515()).method_1014(40.0);
        player.method_37908()
                .method_8390(
                        class_1493.class,
                        area,
                        w -> w.method_6181() && player.method_5667().equals(w.method_6139()))
                .forEach(
                        w -> {
                            Utils.playSound(player, "kurtolum");
                            w.method_6173(false);
                            w.method_6174(null);
                            w.method_5980(player);
                            w.method_29514(20000);

                            new Thread(() -> {
                                try {
                                    double up = 0.0001, side = 0.15;
                                    // Upward rise with shake
                                    for (int i = 0; i < 380; i++) {
                                        w.method_5988().method_6230(
                                                player.method_23317(),
                                                player.method_23320(),
                                                player.method_23321(),
                                                30.0f,
                                                30.0f);
                                        double currentUp = up * i;
                                        double shake = (i % 2 == 0) ? side : -side;
                                        w.method_18800(0, currentUp + shake, 0);
                                        w.field_6037 = true;

                                        ((class_3218) player.method_37908())
                                                .method_14199(
                                                        class_2398.field_23114,
                                                        w.method_23317(),
                                                        w.method_23318() + 0.8,
                                                        w.method_23321(),
                                                        5,
                                                        0.3,
                                                        0.2,
                                                        0.3,
                                                        0.03);

                                        Thread.sleep(50);
                                    }

                                    // Explosion particles
                                    class_3218 world = (class_3218) player.method_37908();
                                    double px = w.method_23317(), py = w.method_23318() + 1.0, pz = w.method_23321();
                                    double s = 0.3;
                                    double[][] dirs = {
                                            {s, 1, 1},
                                            {-s, 1, 1},
                                            {1, 1, s},
                                            {1, 1, -s},
                                            {s, 1, s},
                                            {s, 1, -s},
                                            {-s, 1, s},
                                            {-s, 1, -s}
                                    };
                                    for (double[] d : dirs) {
                                        world.method_14199(
                                                class_2398.field_22246,
                                                px,
                                                py,
                                                pz,
                                                25,
                                                0.0,
                                                0.0,
                                                0.0,
                                                0.2);
                                        world.method_14199(
                                                class_2398.field_22246,
                                                px + d[0],
                                                py,
                                                pz + d[2],
                                                15,
                                                0.4,
                                                0.4,
                                                0.4,
                                                0.04);
                                    }

                                    Utils.playSound(player, "canlipatlamasi");
                                    w.method_5768();

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }).start();
                        });
    }
}
