// Stand-in for Cloth Config's me.shedaniel.autoconfig.serializer.ConfigSerializer: writes and reads one config.
package me.shedaniel.autoconfig.serializer;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;

public interface ConfigSerializer<T extends ConfigData> {
    /**
     * Unlike Cloth Config, no SerializationException.
     */
    void serialize(T config);
    T deserialize();
    T createDefault();

    @FunctionalInterface
    interface Factory<T extends ConfigData> { ConfigSerializer<T> create(Config definition, Class<T> configClass); }
}
