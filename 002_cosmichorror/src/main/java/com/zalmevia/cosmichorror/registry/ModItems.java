/*
 * Defines and registers the awareness orb item. Using it on the server adds the configured
 * awareness to the user and takes one item from the held stack.
 */
package com.zalmevia.cosmichorror.registry;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.util.Awareness;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.RegisterEvent;

/** The mod's items. */
public final class ModItems {

    /**
     * One id serves both the properties key and the registry name, so the two stay matched.
     */
    private static final Identifier AWARENESS_ORB_ID = Identifier.fromNamespaceAndPath("korkumodu", "awareness_orb");

    /** Dropped by things players kill; using one spends it for {@code awareness.awarenessPerOrb} awareness. */
    public static final Item AWARENESS_ORB = new AwarenessOrb(
            new Item.Properties().setId(ResourceKey.create(Registries.ITEM, AWARENESS_ORB_ID)));

    private ModItems() {
    }

    public static void register(RegisterEvent event) {
        event.register(Registries.ITEM, helper -> helper.register(AWARENESS_ORB_ID, AWARENESS_ORB));
    }

    private static final class AwarenessOrb extends Item {
        AwarenessOrb(Properties properties) {
            super(properties);
        }

        @Override
        public InteractionResult use(Level level, Player player, InteractionHand hand) {
            // On the client the check fails, so awareness and the stack change only on the server.
            // Awareness.add clamps the level and sends it to the client. At max the orb is still
            // spent: max 100, level 95 and 10 per orb give 100.
            if (player instanceof ServerPlayer serverPlayer) {
                Awareness.add(serverPlayer, CosmicHorrorConfig.get().awareness.awarenessPerOrb);
                player.getItemInHand(hand).shrink(1);
            }
            // SUCCESS is returned on client and server alike.
            return InteractionResult.SUCCESS;
        }
    }
}
