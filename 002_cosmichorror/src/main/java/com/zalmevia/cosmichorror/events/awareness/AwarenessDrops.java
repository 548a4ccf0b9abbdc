package com.zalmevia.cosmichorror.events.awareness;

import com.zalmevia.cosmichorror.compat.ServerLivingEntityEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.events.EventPace;
import com.zalmevia.cosmichorror.events.ManualMode;
import com.zalmevia.cosmichorror.registry.ModItems;

import java.util.Random;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Awareness orbs dropping from fallen things.
 *
 * <p>When a non-player entity dies to a player, there's a chance (scaled by the event pace) it
 * drops an <b>awareness orb</b>.
 */
public final class AwarenessDrops {

    private static final Random RANDOM = new Random();

    private AwarenessDrops() {}

    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            CosmicHorrorConfig.Awareness cfg = CosmicHorrorConfig.get().awareness;
            // Only runs server-side, and does nothing while manual mode is on.
            if (!cfg.enabled || entity.level().isClientSide() || ManualMode.on()) return;
            // Only things killed by a player, and not players themselves.
            if (entity instanceof Player) return;
            if (!(source.getEntity() instanceof Player)) return;
            // The configured chance passes through EventPace before the roll.
            if (RANDOM.nextDouble() < EventPace.chance(cfg.orbDropChance)) drop(entity);
        });
    }

    private static void drop(LivingEntity from) {
        // Spawns at the middle of the body's height.
        ItemEntity orb = new ItemEntity(from.level(), from.getX(), from.getY() + from.getBbHeight() * 0.5, from.getZ(),
                new ItemStack(ModItems.AWARENESS_ORB));
        // Horizontal scatter within ±0.03 and a small upward hop.
        orb.setDeltaMovement((RANDOM.nextDouble() - 0.5) * 0.06, 0.16, (RANDOM.nextDouble() - 0.5) * 0.06);
        // Gives the orb the standard pickup delay before it can be collected.
        orb.setDefaultPickUpDelay();
        from.level().addFreshEntity(orb);
    }
}
