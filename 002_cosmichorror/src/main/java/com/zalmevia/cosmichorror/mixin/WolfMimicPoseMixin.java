/*
 * After WolfModel.setupAnim, this reads a blend factor for the render state from
 * WolfMimicRenderState. At zero or below it only restores the head to its default pivot. Otherwise
 * it moves the pivots and rotations of the body, upper body, legs and tail from their vanilla
 * values toward fixed upright targets by that fraction. At blend 1 those values equal the targets.
 * Head angles are always taken straight from the look direction.
 */
package com.zalmevia.cosmichorror.mixin;

import com.zalmevia.cosmichorror.client.WolfMimicRenderState;

import net.minecraft.client.model.animal.wolf.WolfModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.WolfRenderState;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Blends the wolf model toward the mimic's upright pose by the blend factor from
 * {@link WolfMimicRenderState}; with no blend the head is reset to its default pivot.
 */
@Mixin(WolfModel.class)
public class WolfMimicPoseMixin {
	/**
	 * This is the head's default pivot. It is the position restored when blend is zero and the
	 * starting point of the head's position blend.
	 */
	private static final float HEAD_X = -1.0f;
	private static final float HEAD_Y = 13.5f;
	private static final float HEAD_Z = -7.0f;

	/**
	 * These fields are shadowed from WolfModel, and the method writes directly into these parts.
	 */
	@Shadow protected ModelPart head;
	@Shadow protected ModelPart body;
	@Shadow protected ModelPart rightHindLeg;
	@Shadow protected ModelPart leftHindLeg;
	@Shadow protected ModelPart rightFrontLeg;
	@Shadow protected ModelPart leftFrontLeg;
	@Shadow protected ModelPart tail;

	@Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/WolfRenderState;)V", at = @At("TAIL"))
	private void cosmichorror$mimicPose(final WolfRenderState wolf, final CallbackInfo ci) {
		final float limbSwing = wolf.walkAnimationPos;
		final float limbSwingAmount = wolf.walkAnimationSpeed;
		final float ageInTicks = wolf.ageInTicks;
		final float headYaw = wolf.yRot;
		final float headPitch = wolf.xRot;

		// Mth.lerp(blend, a, b) gives a + blend * (b - a). For example, a body xRot of 0.4 at
		// blend 0.5 becomes 0.2.
		final float blend = WolfMimicRenderState.blend(wolf);
		if (blend <= 0f) {
			this.head.setPos(HEAD_X, HEAD_Y, HEAD_Z);
			return;
		}
		// Ease the vanilla pose toward standing by the blend fraction.
		this.body.xRot = Mth.lerp(blend, this.body.xRot, 0f);
		this.body.zRot = Mth.lerp(blend, this.body.zRot, 0f);
		pivot(this.body, blend, 0f, 9f, 0f);

		// The upper body is reached only through AdultWolfModelAccessor. When the model does not
		// implement it, that part is left as vanilla set it.
		final ModelPart upper =
				(Object) this instanceof AdultWolfModelAccessor acc ? acc.cosmichorror$getUpperBody() : null;
		if (upper != null) {
			upper.xRot = Mth.lerp(blend, upper.xRot, 0f);
			upper.zRot = Mth.lerp(blend, upper.zRot, 0f);
			pivot(upper, blend, -1f, 7f, 0f);
		}

		// X lerps between equal values, so it stays at -1. At blend 0.5, Y is 13.5 + 0.5 * (1.2 -
		// 13.5) = 7.35 and Z is -4.
		this.head.setPos(
				Mth.lerp(blend, HEAD_X, HEAD_X),
				Mth.lerp(blend, HEAD_Y, 1.2f),
				Mth.lerp(blend, HEAD_Z, -1f)
		);
		// Head rotation follows the look direction directly, without blending.
		this.head.xRot = headPitch * (Mth.PI / 180f);
		this.head.yRot = headYaw * (Mth.PI / 180f);

		// The swing is cos(pos * 0.55) * 0.55 * speed, so it is zero when the walk speed is zero,
		// and the hind legs then settle at xRot 0. Each hind leg takes the opposite sign of the
		// other.
		final float swing = Mth.cos(limbSwing * 0.55f) * 0.55f * limbSwingAmount;
		pivot(this.rightHindLeg, blend, -2.5f, 16f, 0f);
		pivot(this.leftHindLeg, blend, 0.5f, 16f, 0f);
		this.rightHindLeg.xRot = Mth.lerp(blend, this.rightHindLeg.xRot, swing);
		this.leftHindLeg.xRot = Mth.lerp(blend, this.leftHindLeg.xRot, -swing);

		// Small idle sway on the front legs.
		final float idle = Mth.cos(ageInTicks * 0.08f) * 0.06f;
		pivot(this.rightFrontLeg, blend, -3f, 7.5f, 0f);
		pivot(this.leftFrontLeg, blend, 1f, 7.5f, 0f);
		// Each front leg takes half the swing, with the opposite sign to the hind leg on the same
		// side, on top of a -0.12 base tilt.
		this.rightFrontLeg.xRot = Mth.lerp(blend, this.rightFrontLeg.xRot, -0.12f + idle - swing * 0.5f);
		this.leftFrontLeg.xRot = Mth.lerp(blend, this.leftFrontLeg.xRot, -0.12f - idle + swing * 0.5f);
		// The front legs splay outward by ±0.08 on z at full blend.
		this.rightFrontLeg.zRot = Mth.lerp(blend, this.rightFrontLeg.zRot, 0.08f);
		this.leftFrontLeg.zRot = Mth.lerp(blend, this.leftFrontLeg.zRot, -0.08f);

		pivot(this.tail, blend, -1f, 14f, 3f);
		// The tail is raised toward an xRot of 0.35 at full blend.
		this.tail.xRot = Mth.lerp(blend, this.tail.xRot, 0.35f);
	}

	/**
	 * Lerps each pivot coordinate from the part's current position toward the target, and blend 1
	 * lands exactly on it.
	 */
	private static void pivot(final ModelPart part, final float blend, final float tx, final float ty, final float tz) {
		part.setPos(
				Mth.lerp(blend, part.x, tx),
				Mth.lerp(blend, part.y, ty),
				Mth.lerp(blend, part.z, tz)
		);
	}
}
