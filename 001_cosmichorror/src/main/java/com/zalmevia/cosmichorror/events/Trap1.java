package com.zalmevia.cosmichorror.events;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1538;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class Trap1 {

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {

            for (class_3222 player : server.method_3760().method_14571()) {

                class_1799 chest = player.method_6118(class_1304.field_6174);

                if (!chest.method_31574(class_1802.field_8523)) continue;
                if (!chest.method_7938()) continue;

                String name = chest.method_7964().getString();

                if (!name.equals("4536412")) continue;

                strike(player);
            }
        });
    }

    public static void strike(class_3222 player) {
        class_3218 world = (class_3218) player.method_37908();
        class_1538 bolt = class_1299.field_6112.method_5883(world);
        if (bolt != null) {
            bolt.method_5814(player.method_23317(), player.method_23318(), player.method_23321());
            world.method_8649(bolt);
        }
    }
}
