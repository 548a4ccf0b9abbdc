// Stand-in for Minecraft's net.minecraft.world.entity.LightningBolt: strikes once (recorded; 5 damage around it unless visual only), then goes.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.StandInLog;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override public void tick() {
        if (tickCount == 1 && level() instanceof ServerLevel server) {
            StandInLog.record("lightning at " + position() + (visualOnly ? " (visual only)" : ""));
            // Entities hit take 5 damage but, unlike in Minecraft, are not set on fire.
            if (!visualOnly) for (Entity e : server.getEntitiesOfClass(Entity.class, getBoundingBox().inflate(3.0), e -> e != this)) e.hurtServer(server, damageSources().lightningBolt(), 5.0F);
        }
        if (tickCount >= 2) discard();
    }
}
