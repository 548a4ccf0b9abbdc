package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.client.ClientEffects;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class VoidBiomeTeleport {

    private static final class_5321<class_1937> VOID_DIM = class_5321.method_29179(class_7924.field_41223, new class_2960("korkumodu", "void_dim"));

    public static void register() {
        EntitySleepEvents.START_SLEEPING.register((entity, sleepingPos) -> {
            if (entity instanceof class_3222 player) {
                if (!player.method_37908().method_8608()) {
                    teleport(player);
                }
            }
        });
    }

    public static void teleport(class_3222 player) {
        if (player.method_37908().method_27983() == VOID_DIM) return;

        class_3218 target = player.method_5682().method_3847(VOID_DIM);
        if (target != null) {
            player.method_14251(target, player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());
            ClientEffects.corruptVersion();
        }
    }
}
