// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart: a part's pivot and rotation, with named children; no geometry.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

public class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    private float[] initialPose = new float[6];
    private final Map<String, ModelPart> children = new HashMap<>();

    /**
     * A missing child is created empty here, where Minecraft throws NoSuchElementException.
     */
    public ModelPart getChild(String name) { return children.computeIfAbsent(name, n -> new ModelPart()); }

    public void setPos(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }

    /** The pose the layer definition gives the part; resetPose returns to it. */
    public ModelPart setInitialPose(float x, float y, float z, float xRot) {
        initialPose = new float[] {x, y, z, xRot, 0.0F, 0.0F};
        resetPose();
        return this;
    }

    /** Back to the initial pose, with every child. */
    public void resetPose() {
        setPos(initialPose[0], initialPose[1], initialPose[2]);
        xRot = initialPose[3]; yRot = initialPose[4]; zRot = initialPose[5];
        children.values().forEach(ModelPart::resetPose);
    }
}
