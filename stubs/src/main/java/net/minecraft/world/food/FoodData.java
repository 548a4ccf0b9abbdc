// Stand-in for Minecraft's net.minecraft.world.food.FoodData: the stand-in's players never get hungry, so there is nothing to keep.
package net.minecraft.world.food;

public class FoodData {
    public void setFoodLevel(int foodLevel) {}
    public void setSaturation(float saturation) {}
}
