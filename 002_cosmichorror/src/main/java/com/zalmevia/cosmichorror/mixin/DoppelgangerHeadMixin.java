/*
 * Adds to the humanoid model's posing for render states that DoppelgangerPose recognises. It runs
 * at the end of setupAnim, so it overrides or offsets the vanilla arm, body and head angles. A
 * mining pose swings the arms in a chopping loop, and every recognised pose then gets a head roll
 * and tremor.
 */
package com.zalmevia.cosmichorror.mixin;

import com.zalmevia.cosmichorror.client.DoppelgangerPose;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public class DoppelgangerHeadMixin {

    @Shadow public ModelPart head;
    @Shadow public ModelPart body;
    @Shadow public ModelPart rightArm;
    @Shadow public ModelPart leftArm;

    @Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/HumanoidRenderState;)V", at = @At("TAIL"))
    private void cosmichorror$doppelgangerHead(HumanoidRenderState state, CallbackInfo ci) {
        DoppelgangerPose pose = DoppelgangerPose.of(state);
        // States with no pose keep the vanilla animation untouched.
        if (pose == null) return;

        float animationProgress = state.ageInTicks;

        if (pose.mining()) {
            // With a rate of 0.62 rad per tick, one chop cycle takes about 2π/0.62 ≈ 10 ticks.
            float t = animationProgress * 0.62f;
            float chop = Mth.sin(t);
            // The right arm's pitch swings between -2.10 and -1.00 rad, about -1.55 ± 0.55, as the
            // sine runs from 1 to -1.
            float raise = -1.55F - chop * 0.55F;
            this.rightArm.xRot = raise;
            this.rightArm.yRot = -0.22F;
            this.rightArm.zRot = 0.12F + chop * 0.1F;
            this.leftArm.xRot = -0.55F + chop * 0.12F;
            this.leftArm.yRot = 0.3F;
            this.leftArm.zRot = -0.18F;

            this.body.xRot = 0.1F + chop * 0.05F;

            // Tilts the head down by adding to the vanilla pitch rather than replacing it.
            this.head.xRot += 0.18F;
        }

        // Roll is assigned outright, while yaw and pitch tremor are added on top of the vanilla
        // head look.
        this.head.zRot = pose.headRoll();
        this.head.yRot += pose.tremorYaw();
        this.head.xRot += pose.tremorPitch();
    }
}
