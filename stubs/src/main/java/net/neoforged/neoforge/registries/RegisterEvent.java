// Stand-in for NeoForge's net.neoforged.neoforge.registries.RegisterEvent: plain, fired once on the mod bus; keeps what is registered, by registry and name.
package net.neoforged.neoforge.registries;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private static final Map<ResourceKey<?>, Map<Identifier, Object>> REGISTERED = new HashMap<>();

    /**
     * Runs for every registry; NeoForge runs it only when the key matches.
     */
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, Consumer<RegisterHelper<T>> consumer) {
        consumer.accept((name, value) -> REGISTERED.computeIfAbsent(registryKey, key -> new HashMap<>()).put(name, value));
    }

    /** Stand-in only: the entry registered under the name, or null (a dimension finds its chunk generator here). */
    @SuppressWarnings("unchecked")
    public static <T> T registered(ResourceKey<? extends Registry<T>> registryKey, Identifier name) {
        return (T) REGISTERED.getOrDefault(registryKey, Map.of()).get(name);
    }

    @FunctionalInterface
    public interface RegisterHelper<T> {
        void register(Identifier name, T value);
    }
}
