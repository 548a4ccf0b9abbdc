package com.zalmevia.cosmichorror.compat.client;

import com.zalmevia.cosmichorror.compat.EventRegistry;

import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;

/**
 * End-of-client-tick callback, backed by Forge's
 * {@link TickEvent.ClientTickEvent.Post}.
 */
public final class ClientTickEvents {
    public static final EventRegistry<EndTick> END_CLIENT_TICK = new EventRegistry<>();

    static {
        TickEvent.ClientTickEvent.Post.BUS.addListener(event -> {
            Minecraft client = Minecraft.getInstance();
            END_CLIENT_TICK.forEach(cb -> cb.onEndTick(client));
        });
    }

    private ClientTickEvents() {}

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
