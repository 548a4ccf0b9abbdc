// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer: a type only, so far (rendering fills it).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
}
