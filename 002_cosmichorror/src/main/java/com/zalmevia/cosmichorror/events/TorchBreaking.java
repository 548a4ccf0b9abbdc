/*
 * Breaks each torch and wall torch in a cube around players, either from a night check on the
 * world tick or on demand. The tick check fires only on the exact tick whose day time modulo 24000
 * is 13000, and then only if a random float is at most nightChance.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.util.Sky;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class TorchBreaking {

    private static final Random random = new Random();

    public static boolean isTorch(BlockState state) {
        return state.is(Blocks.TORCH) || state.is(Blocks.WALL_TORCH);
    }

    public static void register() {
        ServerTickEvents.END_WORLD_TICK.register(world -> {
            long time = Sky.dayTime(world) % 24000L;
            if (time == 13000L && random.nextFloat() <= CosmicHorrorConfig.get().torchBreaking.nightChance) {
                for (Player player : world.players()) {
                    breakTorchesAround(world, player.blockPosition(), 25);
                }
            }
        });
    }

    public static void trigger(ServerPlayer player) {
        breakTorchesAround(player.level(), player.blockPosition(), 25);
    }

    /**
     * Scans a cube with sides of 2·radius+1, which is 51 blocks for radius 25, or 132651 positions
     * per player. destroyBlock with true drops the torch as an item.
     */
    public static void breakTorchesAround(ServerLevel world, BlockPos center, int radius) {
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -radius, -radius), center.offset(radius, radius, radius))) {
            if (isTorch(world.getBlockState(pos))) {
                world.destroyBlock(pos, true);
            }
        }
    }
}
