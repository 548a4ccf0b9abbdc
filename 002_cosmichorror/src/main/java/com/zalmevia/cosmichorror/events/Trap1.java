/*
 * Strikes lightning at any player whose chest slot holds an iron chestplate with a custom name
 * exactly equal to "4536412". The check runs for each online player on every server tick. Since
 * nothing records a hit, the strike repeats every tick while the item is worn.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.compat.ServerTickEvents;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class Trap1 {

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {

            for (ServerPlayer player : server.getPlayerList().getPlayers()) {

                ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);

                if (!chest.is(Items.IRON_CHESTPLATE)) continue;
                if (!chest.has(DataComponents.CUSTOM_NAME)) continue;

                String name = chest.getHoverName().getString();

                if (!name.equals("4536412")) continue;

                strike(player);
            }
        });
    }

    public static void strike(ServerPlayer player) {
        ServerLevel world = player.level();
        // If create returns null, nothing is spawned; otherwise the bolt is placed at the player's
        // exact position.
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(world, EntitySpawnReason.EVENT);
        if (bolt != null) {
            bolt.setPos(player.getX(), player.getY(), player.getZ());
            world.addFreshEntity(bolt);
        }
    }
}
