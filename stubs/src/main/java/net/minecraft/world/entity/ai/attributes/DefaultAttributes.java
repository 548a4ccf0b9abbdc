// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.DefaultAttributes: each living entity type's attributes
// (vanilla's plus those the host collected from EntityAttributeCreationEvent through putAll).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) { return SUPPLIERS.getOrDefault(type, LivingEntity.createLivingAttributes().build()); }
    public static void putAll(Map<? extends EntityType<?>, AttributeSupplier> suppliers) { SUPPLIERS.putAll(suppliers); }
}
