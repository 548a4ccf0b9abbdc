/*
 * Declares the mod's four entity types. Each is built at class load with a registry key in the
 * korkumodu namespace. register then hands the same instances to the entity-type registry, and
 * registerAttributes supplies attribute maps for the three MONSTER types. The static fields must
 * exist before either event runs.
 */
package com.zalmevia.cosmichorror.registry;

import com.zalmevia.cosmichorror.entity.DoppelgangerEntity;
import com.zalmevia.cosmichorror.entity.OrbEntity;
import com.zalmevia.cosmichorror.entity.TotemReaperEntity;
import com.zalmevia.cosmichorror.entity.WatcherEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/** The mod's entity types and their attributes. */
public final class ModEntities {

    /**
     * The watcher and the reaper are 0.6 blocks wide and 1.95 tall. The doppelganger is 1.8 tall.
     */
    public static final EntityType<WatcherEntity> WATCHER = type("watcher",
            EntityType.Builder.of(WatcherEntity::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<TotemReaperEntity> TOTEM_REAPER = type("totem_reaper",
            EntityType.Builder.of(TotemReaperEntity::new, MobCategory.MONSTER).sized(0.6F, 1.95F));
    public static final EntityType<DoppelgangerEntity> DOPPELGANGER = type("doppelganger",
            EntityType.Builder.of(DoppelgangerEntity::new, MobCategory.MONSTER).sized(0.6F, 1.8F));
    /** The warden's bullet. */
    public static final EntityType<OrbEntity> ORB = type("orb",
            EntityType.Builder.<OrbEntity>of(OrbEntity::new, MobCategory.MISC).sized(0.5F, 0.5F));

    private ModEntities() {
    }

    /**
     * For example, id("orb") gives korkumodu:orb. The same call serves both the key built into the
     * type and the name it is registered under.
     */
    private static Identifier id(String name) {
        return Identifier.fromNamespaceAndPath("korkumodu", name);
    }

    /**
     * build needs the ResourceKey up front. The key made here must name the same id that register
     * later uses, or the type's key and its registered name would differ.
     */
    private static <T extends Entity> EntityType<T> type(String name, EntityType.Builder<T> builder) {
        return builder.build(ResourceKey.create(Registries.ENTITY_TYPE, id(name)));
    }

    /**
     * Each helper.register pairs an id string with the field built from that same string. A new
     * type needs both a field and a line here.
     */
    public static void register(RegisterEvent event) {
        event.register(Registries.ENTITY_TYPE, helper -> {
            helper.register(id("watcher"), WATCHER);
            helper.register(id("totem_reaper"), TOTEM_REAPER);
            helper.register(id("doppelganger"), DOPPELGANGER);
            helper.register(id("orb"), ORB);
        });
    }

    /**
     * Each map comes from the entity class's own attribute factory and is built here. Living types
     * without a map here have no attributes.
     */
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(WATCHER, WatcherEntity.createWatcherAttributes().build());
        event.put(TOTEM_REAPER, TotemReaperEntity.createReaperAttributes().build());
        event.put(DOPPELGANGER, DoppelgangerEntity.createDoppelgangerAttributes().build());
    }
}
