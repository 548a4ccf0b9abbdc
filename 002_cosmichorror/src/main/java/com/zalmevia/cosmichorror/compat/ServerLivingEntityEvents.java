/*
 * Forwards NeoForge living-entity damage and death events to three callback registries, ignoring
 * entities in client-side levels. Incoming damage asks each ALLOW_DAMAGE listener in turn and
 * cancels the event at the first false. A death asks each ALLOW_DEATH listener the same way, and
 * only when none objects does it notify AFTER_DEATH listeners.
 */
package com.zalmevia.cosmichorror.compat;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Global living-entity event callbacks.
 * Server-side only (client-world entities are excluded before any fires).
 */
public final class ServerLivingEntityEvents {
    /** Return {@code false} to cancel the damage. */
    public static final EventRegistry<AllowDamage> ALLOW_DAMAGE = new EventRegistry<>();
    /** Return {@code false} to prevent death. */
    public static final EventRegistry<AllowDeath> ALLOW_DEATH = new EventRegistry<>();
    /** Observe an entity death. */
    public static final EventRegistry<AfterDeath> AFTER_DEATH = new EventRegistry<>();

    static {
        NeoForge.EVENT_BUS.addListener(LivingIncomingDamageEvent.class, event -> {
            // Client-level entities return before any listener is consulted, so callbacks only
            // ever see server-side entities.
            if (event.getEntity().level().isClientSide()) return;
            for (AllowDamage cb : ALLOW_DAMAGE.listeners()) {
                if (!cb.allowDamage(event.getEntity(), event.getSource(), event.getAmount())) {
                    // Cancelling and returning at the first false means later listeners are not
                    // asked about this hit.
                    event.setCanceled(true);
                    return;
                }
            }
        });
        NeoForge.EVENT_BUS.addListener(LivingDeathEvent.class, event -> {
            if (event.getEntity().level().isClientSide()) return;
            for (AllowDeath cb : ALLOW_DEATH.listeners()) {
                // The third argument is the entity's maximum health, not the damage amount of the
                // fatal hit.
                if (!cb.allowDeath(event.getEntity(), event.getSource(), event.getEntity().getMaxHealth())) {
                    event.setCanceled(true);
                    return;
                }
            }
            // Reached only when no death listener vetoed, so a cancelled death is never reported
            // here.
            AFTER_DEATH.forEach(callback -> callback.afterDeath(event.getEntity(), event.getSource()));
        });
    }

    private ServerLivingEntityEvents() {}

    @FunctionalInterface
    public interface AllowDamage {
        boolean allowDamage(LivingEntity entity, DamageSource source, float amount);
    }

    public interface AllowDeath {
        boolean allowDeath(LivingEntity entity, DamageSource source, float maxHealth);
    }

    public interface AfterDeath {
        void afterDeath(LivingEntity entity, DamageSource source);
    }
}
