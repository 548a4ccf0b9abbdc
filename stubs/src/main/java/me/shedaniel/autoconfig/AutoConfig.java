// Stand-in for Cloth Config's me.shedaniel.autoconfig.AutoConfig: registers config classes and hands out their holders.
package me.shedaniel.autoconfig;

import java.util.HashMap;
import java.util.Map;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.serializer.ConfigSerializer;

public final class AutoConfig {
    private static final Map<Class<?>, ConfigHolder<?>> HOLDERS = new HashMap<>();

    public static synchronized <T extends ConfigData> ConfigHolder<T> register(Class<T> configClass, ConfigSerializer.Factory<T> factory) {
        if (HOLDERS.containsKey(configClass)) throw new RuntimeException(String.format("Config '%s' already registered", configClass));
        ConfigHolder<T> holder = new ConfigHolder<>(factory.create(configClass.getAnnotation(Config.class), configClass));
        HOLDERS.put(configClass, holder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends ConfigData> ConfigHolder<T> getConfigHolder(Class<T> configClass) {
        if (!HOLDERS.containsKey(configClass)) throw new RuntimeException(String.format("Config '%s' has not been registered", configClass));
        return (ConfigHolder<T>) HOLDERS.get(configClass);
    }
}
