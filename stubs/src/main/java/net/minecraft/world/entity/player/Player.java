// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: a profile, an inventory (hands and armour live in it) and food.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private static final EntityDimensions STANDING = new EntityDimensions(0.6F, 1.8F, 1.62F), LOW = new EntityDimensions(0.6F, 0.6F, 0.4F), SLEEPING = new EntityDimensions(0.2F, 0.2F, 0.2F);
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    public AbstractContainerMenu containerMenu = new AbstractContainerMenu();
    public int experienceLevel;

    public Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public FoodData getFoodData() { return foodData; }
    @Override public Component getName() { return Component.literal(gameProfile.name()); }

    /**
     * Crouching falls back to standing size here; Minecraft gives it a 1.5-block height and uses
     * the low size for elytra flight too.
     */
    @Override public EntityDimensions getDimensions(Pose pose) { return pose == Pose.SWIMMING ? LOW : pose == Pose.SLEEPING ? SLEEPING : STANDING; }

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getItem(inventorySlot(slot)); }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) { inventory.setItem(inventorySlot(slot), stack); }

    private int inventorySlot(EquipmentSlot slot) {
        return switch (slot) {
            // The main hand is always hotbar slot 0, because the stub inventory never changes its
            // selection.
            case MAINHAND -> inventory.getSelectedSlot();
            case OFFHAND -> Inventory.SLOT_OFFHAND;
            default -> 36 + slot.getIndex();
        };
    }

    public enum BedSleepingProblem { NOT_POSSIBLE_NOW, OTHER_PROBLEM }
}
