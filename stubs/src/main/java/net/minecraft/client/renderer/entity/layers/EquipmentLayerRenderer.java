// Stand-in for Minecraft's net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer: a type only.
package net.minecraft.client.renderer.entity.layers;

public class EquipmentLayerRenderer {
}
