package com.zalmevia.cosmichorror.client;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;

/**
 * The doppelgänger's final-stage pose, carried to the model as a
 * {@code ContextKey} in the render state's render-data.
 *
 * <p>{@code headRoll} tilts the head sideways; {@code tremorYaw} and
 * {@code tremorPitch} are small random arm offsets that make it shake.
 */
public record DoppelgangerPose(boolean mining, float headRoll,
                               float tremorYaw, float tremorPitch) {

    /**
     * The storing and the reading side must both use this key; a second key with the same id would
     * not find the stored pose.
     */
    public static final ContextKey<DoppelgangerPose> KEY = new ContextKey<>(
            Identifier.fromNamespaceAndPath("cosmichorror", "doppelganger_pose"));

    /** The pose, or null when none was stored in this state. */
    public static DoppelgangerPose of(EntityRenderState state) {
        // Callers must treat null as "no pose" and render the default.
        return state.getRenderData(KEY);
    }

    /** The pose stored on a render state itself; {@code EntityRenderStatePoseMixin} adds it. */
    public interface Holder {
        /**
         * Prefixed because the mixin adds these to a vanilla class, where a plain name could
         * collide.
         */
        DoppelgangerPose cosmichorror$doppelgangerPose();

        void cosmichorror$setDoppelgangerPose(DoppelgangerPose pose);
    }
}
