// Stand-in for NeoForge's net.neoforged.neoforge.client.CustomSkyboxRenderer: draws a dimension's sky; true means the vanilla sky is skipped.
package net.neoforged.neoforge.client;

import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.state.level.SkyRenderState;

import org.joml.Matrix4fc;

public interface CustomSkyboxRenderer {
    boolean renderSky(LevelRenderState levelState, SkyRenderState skyState, Matrix4fc modelViewMatrix, Runnable setupFog);
}
