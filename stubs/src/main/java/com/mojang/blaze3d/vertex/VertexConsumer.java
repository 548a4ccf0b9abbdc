// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexConsumer: takes vertices and their attributes.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);
    VertexConsumer setColor(float r, float g, float b, float a);
    VertexConsumer setColor(int argb);
    VertexConsumer setUv(float u, float v);

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f at = pose.pose().transformPosition(new Vector3f(x, y, z));
        return addVertex(at.x, at.y, at.z);
    }
}
