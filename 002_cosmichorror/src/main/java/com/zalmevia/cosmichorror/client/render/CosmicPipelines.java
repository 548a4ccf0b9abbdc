/*
 * Defines three pipelines on the debug-filled snippet, all with position-and-colour vertices:
 * additive quads and an additive triangle fan using the lightning blend, and quads that depth-test
 * with less-or-equal and write depth. The declared vertex format and mode match the POSITION_COLOR
 * quads and fans that CosmicMesh builds, so a batch only draws correctly through a pipeline whose
 * mode matches its own topology. register hands the three pipelines to the NeoForge registration
 * event.
 */
package com.zalmevia.cosmichorror.client.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;

/**
 * The mod's own GPU pipelines, built on the debug-filled snippet. The additive ones use the
 * lightning blend function.
 */
public final class CosmicPipelines {

    /** Additive, untextured quads. */
    public static final RenderPipeline ADDITIVE_QUADS = RenderPipeline.builder(RenderPipelines.DEBUG_FILLED_SNIPPET)
            .withLocation(Identifier.fromNamespaceAndPath("cosmichorror", "pipeline/additive_quads"))
            .withColorTargetState(new ColorTargetState(BlendFunction.LIGHTNING))
            .withVertexFormat(DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS)
            .build();

    /** Depth-tested quads that write depth. */
    public static final RenderPipeline SOLID_QUADS = RenderPipeline.builder(RenderPipelines.DEBUG_FILLED_SNIPPET)
            .withLocation(Identifier.fromNamespaceAndPath("cosmichorror", "pipeline/solid_quads"))
            .withDepthStencilState(new DepthStencilState(CompareOp.LESS_THAN_OR_EQUAL, true))
            .withVertexFormat(DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS)
            .build();

    /** Additive fans (radial gradients). */
    public static final RenderPipeline ADDITIVE_FAN = RenderPipeline.builder(RenderPipelines.DEBUG_FILLED_SNIPPET)
            .withLocation(Identifier.fromNamespaceAndPath("cosmichorror", "pipeline/additive_fan"))
            .withColorTargetState(new ColorTargetState(BlendFunction.LIGHTNING))
            .withVertexFormat(DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.TRIANGLE_FAN)
            .build();

    /**
     * Holds only constants and is never instantiated.
     */
    private CosmicPipelines() {}

    /**
     * Every pipeline constant in this class is registered here; a constant added above would need
     * its own matching call.
     */
    public static void register(RegisterRenderPipelinesEvent event) {
        event.registerPipeline(ADDITIVE_QUADS);
        event.registerPipeline(ADDITIVE_FAN);
        event.registerPipeline(SOLID_QUADS);
    }
}
