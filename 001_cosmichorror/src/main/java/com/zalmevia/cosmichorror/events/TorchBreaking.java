package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.Random;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class TorchBreaking {

    private static final Random random = new Random();

    public static boolean isTorch(class_2680 state) {
        return state.method_27852(class_2246.field_10336) || state.method_27852(class_2246.field_10099);
    }

    public static void register() {
        ServerTickEvents.END_WORLD_TICK.register(world -> {
            long time = world.method_8532() % 24000L;
            if (time == 13000L && random.nextFloat() <= CosmicHorrorConfig.get().torchBreaking.nightChance) {
                for (class_1657 player : world.method_18456()) {
                    breakTorchesAround(world, player.method_24515(), 25);
                }
            }
        });
    }

    public static void trigger(class_3222 player) {
        breakTorchesAround((class_3218) player.method_37908(), player.method_24515(), 25);
    }

    public static void breakTorchesAround(class_3218 world, class_2338 center, int radius) {
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -radius, -radius), center.method_10069(radius, radius, radius))) {
            if (isTorch(world.method_8320(pos))) {
                world.method_22352(pos, true);
            }
        }
    }
}
