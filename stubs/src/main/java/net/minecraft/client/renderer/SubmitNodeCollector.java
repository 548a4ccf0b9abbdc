// Stand-in for Minecraft's net.minecraft.client.renderer.SubmitNodeCollector: what is submitted for drawing is recorded ("draw custom geometry ...", "draw model ..." with the body's rotation).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.StandInLog;

public class SubmitNodeCollector {
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        int[] vertices = {0};
        // The geometry is run right away against a counting consumer, whereas the game queues it
        // and draws it later.
        renderer.render(poseStack.last(), new VertexConsumer() {
            @Override public VertexConsumer addVertex(float x, float y, float z) { vertices[0]++; return this; }
            @Override public VertexConsumer setColor(float r, float g, float b, float a) { return this; }
            @Override public VertexConsumer setColor(int argb) { return this; }
            @Override public VertexConsumer setUv(float u, float v) { return this; }
        });
        StandInLog.record("draw custom geometry " + renderType + " vertices=" + vertices[0]);
    }

    /** The model is posed from the state, as the game's model feature renderer does, then recorded. */
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int light, int overlay, int tint, Object crumblingOverlay) {
        model.setupAnim(state);
        ModelPart body = model.root().getChild("body");
        StandInLog.record(String.format("draw model %s %s body %.2f %.2f %.2f", model.getClass().getSimpleName(), renderType, body.xRot, body.yRot, body.zRot));
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
