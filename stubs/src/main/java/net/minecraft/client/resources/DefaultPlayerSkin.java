// Stand-in for Minecraft's net.minecraft.client.resources.DefaultPlayerSkin: the default skin for a player id (here Steve or Alex).
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    /**
     * Only two skins here; Minecraft's list has eighteen, so an id may map to another skin there.
     */
    private static final PlayerSkin[] SKINS = {skin("wide/steve", PlayerModelType.WIDE), skin("slim/alex", PlayerModelType.SLIM)};

    private DefaultPlayerSkin() {}

    public static PlayerSkin get(UUID id) { return SKINS[Math.floorMod(id.hashCode(), SKINS.length)]; }

    private static PlayerSkin skin(String name, PlayerModelType model) {
        return new PlayerSkin(new ClientAsset.Texture(Identifier.withDefaultNamespace("textures/entity/player/" + name + ".png")), model);
    }
}
