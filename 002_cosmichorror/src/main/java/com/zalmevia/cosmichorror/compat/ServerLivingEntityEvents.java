package com.zalmevia.cosmichorror.compat;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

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
        LivingAttackEvent.BUS.addListener(event -> {
            if (event.getEntity().level().isClientSide()) return false;
            for (AllowDamage cb : ALLOW_DAMAGE.listeners()) {
                if (!cb.allowDamage(event.getEntity(), event.getSource(), event.getAmount())) {
                    return true; // cancel
                }
            }
            return false;
        });
        LivingDeathEvent.BUS.addListener(event -> {
            if (event.getEntity().level().isClientSide()) return false;
            for (AllowDeath cb : ALLOW_DEATH.listeners()) {
                if (!cb.allowDeath(event.getEntity(), event.getSource(), event.getEntity().getMaxHealth())) {
                    return true; // cancel
                }
            }
            AFTER_DEATH.forEach(callback -> callback.afterDeath(event.getEntity(), event.getSource()));
            return false;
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
