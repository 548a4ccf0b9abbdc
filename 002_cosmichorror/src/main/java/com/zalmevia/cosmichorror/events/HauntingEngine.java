package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.CosmicHorror;
import com.zalmevia.cosmichorror.compat.ServerPlayConnectionEvents;
import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.net.CosmicNetwork;
import com.zalmevia.cosmichorror.util.Lang;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.properties.RotationSegment;

/**
 * The haunting: a "null" that joins right after you, jumpscares, static on the screen,
 * and a sign that knows where you connect from.
 */
public final class HauntingEngine {
    /**
     * Static holder; never instantiated.
     */
    private HauntingEngine() {}

    private static final Random RANDOM = new Random();

    private static final Identifier[] JUMPSCARES = {
            texture("textures/block/jumpscare1.png"),
            texture("textures/block/jumpscare2.png"),
            texture("textures/block/jumpscare3.png")
    };
    private static final Identifier STATIC = texture("textures/block/static.png");

    /** Ticks until the fake "null joined", per player that just logged in. */
    private static final Map<UUID, Integer> NULL_JOIN = new HashMap<>();
    /** Ticks until a jumpscare may come again, per player. */
    private static final Map<UUID, Integer> JUMPSCARE_COOLDOWN = new HashMap<>();
    /**
     * Walk distance for the static scare, kept apart from the tracker in Paranoya.
     */
    private static final WalkTracker WALKED = new WalkTracker();

    public static void register() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            CosmicHorrorConfig.Haunting cfg = CosmicHorrorConfig.get().haunting;
            // Delay in ticks is (min + random 0..n-1 seconds) × 20. For example, min 3 and random
            // 5 gives 60 to 140 ticks. Math.max keeps nextInt from throwing when the random span
            // is 0 or less.
            NULL_JOIN.put(handler.getPlayer().getUUID(), (cfg.loginNullJoinMinSeconds
                    + RANDOM.nextInt(Math.max(1, cfg.loginNullJoinRandomSeconds))) * 20);
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            CosmicHorrorConfig.Haunting cfg = CosmicHorrorConfig.get().haunting;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                UUID id = player.getUUID();
                // The login line comes before the startup grace is over, so only manual mode stops it.
                Integer join = NULL_JOIN.get(id);
                if (join != null) {
                    // When the count reaches 1, the entry is removed and the line fires on that
                    // tick.
                    if (join > 1) {
                        NULL_JOIN.put(id, join - 1);
                    } else {
                        NULL_JOIN.remove(id);
                        if (!ManualMode.on()) triggerNullJoin(player);
                    }
                }
                // Checked after the login countdown, so the gate never holds back the fake join
                // line.
                if (!EventGate.ready(player)) continue;

                // The first time a player is seen, the count starts at a full delay rather than 0,
                // so readiness is not met by an instant jumpscare.
                int cooldown = JUMPSCARE_COOLDOWN.getOrDefault(id, EventPace.delay(cfg.jumpscareCooldownSeconds) * 20);
                if (cooldown > 0) {
                    JUMPSCARE_COOLDOWN.put(id, cooldown - 1);
                } else if (EventGate.tryMajor(player, "haunting.jumpscare")) {
                    triggerJumpscare(player);
                    JUMPSCARE_COOLDOWN.put(id, EventPace.delay(cfg.jumpscareCooldownSeconds) * 20);
                }

                // The walked distance is multiplied by 100 to compare with the centimetre setting.
                if (WALKED.walked(player) * 100.0 >= EventPace.distance(cfg.staticScareWalkCm)) {
                    // Reset even when the rotation declines, so each try needs another full
                    // stretch of walking.
                    WALKED.reset(player);
                    if (EventRotation.tryFire(player, "haunting.staticscare")) triggerStaticScare(player);
                }
            }
        });
    }

    /** "null joined the game", in the yellow of the real join line. */
    public static void triggerNullJoin(ServerPlayer player) {
        player.sendSystemMessage(Lang.of("cosmichorror.haunting.nulljoin").withStyle(ChatFormatting.YELLOW));
    }

    /** A face over the whole screen, a shake and a scream. */
    public static void triggerJumpscare(ServerPlayer player) {
        // One of the three faces, chosen at random.
        CosmicNetwork.overlay(player, JUMPSCARES[RANDOM.nextInt(JUMPSCARES.length)], 1200L);
        CosmicNetwork.shake(player, 6, 24);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GHAST_SCREAM, SoundSource.HOSTILE, 1.0F, 0.6F);
    }

    /** A few seconds of static over the screen. */
    public static void triggerStaticScare(ServerPlayer player) {
        CosmicNetwork.overlay(player, STATIC, 2500L);
    }

    /** A sign beside the player, bearing the address they connect from. */
    public static void triggerIpSign(ServerPlayer player) {
        ServerLevel world = player.level();
        BlockPos pos = player.blockPosition().relative(player.getDirection());
        // Only replaceable blocks are overwritten, so no solid block is lost.
        if (!world.getBlockState(pos).canBeReplaced()) return;
        // Turned toward the player, as if they had placed it themselves.
        world.setBlockAndUpdate(pos, Blocks.OAK_SIGN.defaultBlockState()
                .setValue(StandingSignBlock.ROTATION, RotationSegment.convertToSegment(player.getYRot() + 180.0F)));
        // The pattern check also covers a missing block entity.
        if (world.getBlockEntity(pos) instanceof SignBlockEntity sign) {
            sign.setText(sign.getFrontText().setMessage(1, Component.literal(player.getIpAddress())), true);
        }
    }

    /** Opens the camera app of the machine this runs on; Windows only, nothing elsewhere. */
    public static void triggerCamera() {
        // Matches by name prefix; on any other system this returns silently.
        if (!System.getProperty("os.name").startsWith("Windows")) return;
        try {
            Runtime.getRuntime().exec(new String[] { "cmd", "/c", "start", "microsoft.windows.camera:" });
        } catch (IOException e) {
            CosmicHorror.LOGGER.warn("Could not open the camera", e);
        }
    }

    private static Identifier texture(String path) {
        return Identifier.fromNamespaceAndPath(CosmicHorror.RESOURCE_NAMESPACE, path);
    }
}
