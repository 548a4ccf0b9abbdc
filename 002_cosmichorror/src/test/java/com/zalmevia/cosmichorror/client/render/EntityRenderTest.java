/*
 * Rendering tests that place an entity near DEV, let the server and the client tick until it is
 * tracked, render one frame, and search the recorded log lines for draw calls. frameWith owns the
 * whole lifecycle: it spawns the entity, ticks, clears the log so only that frame's lines remain,
 * renders, and discards the entity. Two tests check that pose data reaches the model: one with two
 * reapers side by side, and one with a wolf whose model part is read back after the frame.
 */
package com.zalmevia.cosmichorror.client.render;

import static com.zalmevia.cosmichorror.TestHost.DEV;
import static com.zalmevia.cosmichorror.TestHost.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevia.cosmichorror.entity.TotemReaperEntity;
import com.zalmevia.cosmichorror.mixin.AdultWolfModelAccessor;
import com.zalmevia.cosmichorror.net.CosmicNetwork;
import com.zalmevia.cosmichorror.registry.ModEntities;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.util.StandInLog;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

class EntityRenderTest {
    private static final Minecraft MC = Minecraft.getInstance();

    /** Puts the entity three blocks from the player, ticks, renders one frame and takes it away again. */
    private static List<String> frameWith(Entity entity) {
        // Three blocks east of DEV, close enough to be inside the client's view for the frame.
        entity.snapTo(DEV.getX() + 3, DEV.getY(), DEV.getZ(), 0, 0);
        DEV.level().addFreshEntity(entity);
        // Eight ticks let the spawn reach the client and be tracked before anything is drawn; the
        // log is cleared only after this, so the ticks' own lines are dropped.
        StandInHost.tick(8);
        StandInLog.clear();
        MC.frame();
        // The entity is discarded after the frame so it cannot turn up in later tests; the lines
        // were already recorded.
        entity.discard();
        return StandInLog.lines();
    }

    @Test
    void totemReaperIsDrawnByItsRendererWithItsGlowLayer() {
        TotemReaperEntity reaper = ModEntities.TOTEM_REAPER.create(DEV.level(), EntitySpawnReason.COMMAND);
        reaper.setPhase(TotemReaperEntity.PHASE_CAUGHT); // past the intro, where the model is withheld
        List<String> lines = frameWith(reaper);
        assertTrue(has(lines, "render entity korkumodu:totem_reaper"));
        assertTrue(has(lines, "draw model TotemReaperModel eyes(korkumodu:textures/entity/totem_reaper_eyes.png)"));
    }

    @Test
    void anUntrackedReaperKeepsItsOwnPoseBesideTheTrackedOne() {
        TotemReaperEntity tracked = ModEntities.TOTEM_REAPER.create(DEV.level(), EntitySpawnReason.COMMAND);
        tracked.setPhase(TotemReaperEntity.PHASE_CAUGHT);
        tracked.setVictimId(DEV.getUUID()); // Dev's own reaper: its pose is spring-driven
        // The tracked reaper stands six blocks from the other one, west of DEV, so both are in
        // view in the same frame.
        tracked.snapTo(DEV.getX() - 3, DEV.getY(), DEV.getZ(), 0, 0);
        DEV.level().addFreshEntity(tracked);
        TotemReaperEntity other = ModEntities.TOTEM_REAPER.create(DEV.level(), EntitySpawnReason.COMMAND);
        other.setPhase(TotemReaperEntity.PHASE_CAUGHT);
        // This reaper has no victim id, so it should render with its plain model pose even though
        // a tracked reaper is drawn in the same frame.
        List<String> lines = frameWith(other);
        // Only frameWith's own entity is discarded for you, so the tracked reaper is removed here.
        tracked.discard();
        assertTrue(has(lines, "totem_reaper.png) body 0.00 0.00 0.00")); // the other one is not bent into the tracked pose
    }

    @Test
    void wolfMimicPoseBlendReachesTheWolfModel() {
        Wolf wolf = EntityType.WOLF.create(DEV.level(), EntitySpawnReason.COMMAND);
        CosmicNetwork.mimicWolves(DEV, IntList.of(wolf.getId())); // the wolf now stands
        frameWith(wolf);
        // The wolf list is cleared again after the frame. The values read below are the ones that
        // frame left on the wolf renderer's model.
        CosmicNetwork.mimicWolves(DEV, IntList.of());
        // The accessor mixin exposes the wolf model's upper body part, which holds the mane's
        // pivot and tilt.
        ModelPart upperBody = ((AdultWolfModelAccessor) ((LivingEntityRenderer<?, ?, ?>) MC.getEntityRenderDispatcher().getRenderer(wolf)).getModel()).cosmichorror$getUpperBody();
        assertEquals(7.0F, upperBody.y); // fully upright: the mane moved from its vanilla pivot (14) and lost its tilt
        assertEquals(0.0F, upperBody.xRot);
    }
}
