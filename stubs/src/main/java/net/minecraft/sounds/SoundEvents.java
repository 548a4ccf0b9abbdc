// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the vanilla sounds the mod plays (5 are Holders, as in vanilla).
package net.minecraft.sounds;

import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.animal.wolf.WolfSoundVariant;

public final class SoundEvents {
    /**
     * Ids here are the field names with dots and no category, so most differ from vanilla's:
     * vanilla's chest sound is block.chest.open and its arrow sound entity.arrow.shoot, while
     * ambient.cave is one that matches.
     */
    public static final Holder.Reference<SoundEvent> AMBIENT_CAVE = holder("ambient.cave");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_LEATHER = holder("armor.equip.leather");
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = holder("generic.explode");
    public static final Holder.Reference<SoundEvent> SOUL_ESCAPE = holder("soul.escape");
    public static final Holder.Reference<SoundEvent> TRIDENT_THROW = holder("trident.throw");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = sound("amethyst.block.chime");
    public static final SoundEvent AMETHYST_BLOCK_HIT = sound("amethyst.block.hit");
    public static final SoundEvent ARROW_SHOOT = sound("arrow.shoot");
    public static final SoundEvent BEACON_ACTIVATE = sound("beacon.activate");
    public static final SoundEvent BEACON_AMBIENT = sound("beacon.ambient");
    public static final SoundEvent BEACON_DEACTIVATE = sound("beacon.deactivate");
    public static final SoundEvent BEACON_POWER_SELECT = sound("beacon.power.select");
    public static final SoundEvent BLAZE_SHOOT = sound("blaze.shoot");
    public static final SoundEvent CHEST_OPEN = sound("chest.open");
    public static final SoundEvent CHICKEN_AMBIENT = sound("chicken.ambient");
    public static final SoundEvent CONDUIT_ACTIVATE = sound("conduit.activate");
    public static final SoundEvent COW_AMBIENT = sound("cow.ambient");
    public static final SoundEvent CREEPER_PRIMED = sound("creeper.primed");
    public static final SoundEvent DEEPSLATE_BREAK = sound("deepslate.break");
    public static final SoundEvent DEEPSLATE_HIT = sound("deepslate.hit");
    public static final SoundEvent DEEPSLATE_PLACE = sound("deepslate.place");
    public static final SoundEvent DEEPSLATE_STEP = sound("deepslate.step");
    public static final SoundEvent ELDER_GUARDIAN_CURSE = sound("elder.guardian.curse");
    public static final SoundEvent ELYTRA_FLYING = sound("elytra.flying");
    public static final SoundEvent ENDERMAN_TELEPORT = sound("enderman.teleport");
    public static final SoundEvent ENDER_DRAGON_GROWL = sound("ender.dragon.growl");
    public static final SoundEvent GHAST_SCREAM = sound("ghast.scream");
    public static final SoundEvent GRAVEL_BREAK = sound("gravel.break");
    public static final SoundEvent ITEM_FRAME_ADD_ITEM = sound("item.frame.add.item");
    public static final SoundEvent ITEM_PICKUP = sound("item.pickup");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = sound("lightning.bolt.thunder");
    public static final SoundEvent PHANTOM_SWOOP = sound("phantom.swoop");
    public static final SoundEvent PIG_AMBIENT = sound("pig.ambient");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = sound("player.attack.sweep");
    public static final SoundEvent PLAYER_BIG_FALL = sound("player.big.fall");
    public static final SoundEvent PLAYER_DEATH = sound("player.death");
    public static final SoundEvent PLAYER_HURT = sound("player.hurt");
    public static final SoundEvent PORTAL_AMBIENT = sound("portal.ambient");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = sound("respawn.anchor.charge");
    public static final SoundEvent SHEEP_AMBIENT = sound("sheep.ambient");
    public static final SoundEvent SKELETON_AMBIENT = sound("skeleton.ambient");
    public static final SoundEvent STONE_BREAK = sound("stone.break");
    public static final SoundEvent STONE_HIT = sound("stone.hit");
    public static final SoundEvent STONE_STEP = sound("stone.step");
    public static final SoundEvent TOTEM_USE = sound("totem.use");
    public static final SoundEvent WARDEN_HEARTBEAT = sound("warden.heartbeat");
    public static final SoundEvent WARDEN_SNIFF = sound("warden.sniff");
    public static final SoundEvent WITHER_SPAWN = sound("wither.spawn");
    public static final SoundEvent WOODEN_DOOR_OPEN = sound("wooden.door.open");
    public static final SoundEvent WOOD_PLACE = sound("wood.place");
    public static final SoundEvent ZOMBIE_AMBIENT = sound("zombie.ambient");

    /**
     * Only the classic sound set exists here, holding only a growl; vanilla maps every wolf sound
     * set, and each of its sets also carries ambient, hurt, death and other sounds.
     */
    public static final Map<WolfSoundVariant.SoundSet, WolfSoundSet> WOLF_SOUNDS = Map.of(WolfSoundVariant.SoundSet.CLASSIC, new WolfSoundSet(sound("wolf.growl")));

    public record WolfSoundSet(SoundEvent growlSound) {}

    private static SoundEvent sound(String id) { return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(id)); }
    private static Holder.Reference<SoundEvent> holder(String id) { SoundEvent s = sound(id); return new Holder.Reference<>(ResourceKey.create(Registries.SOUND_EVENT, s.location()), s); }
}
