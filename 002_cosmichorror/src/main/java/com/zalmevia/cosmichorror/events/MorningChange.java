/*
 * When a player wakes early in the morning, or on a forced trigger, makes one small random change
 * to blocks or items near an anchor position. register filters the wake-up event and rolls the
 * chance. applyOneChange shuffles the seven action indices and tries them through doAction until
 * one reports success. Each action uses collect to scan a cube around the anchor and pick to
 * choose one match at random. An action that returns false only moves the loop to the next index,
 * so at most one change happens per call.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.compat.EntitySleepEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.util.Sky;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * 「朝化」: 起床時に、寝ていた場所の近くで小さなワールド改変を 1 つだけ行う。
 *
 * 行動の種類を番号で並べてシャッフルし、その行動を実行できる場所が
 * 近傍になければ次の番号へ — を行動がなくなるまで繰り返す。
 */
public class MorningChange {

    private static final Random RANDOM = new Random();

    public static void register() {
        EntitySleepEvents.STOP_SLEEPING.register((entity, sleepingPos) -> {
            // Only server-side players count; other sleeping entities are ignored.
            if (!(entity instanceof ServerPlayer player) || player.level().isClientSide()) {
                return;
            }
            CosmicHorrorConfig.MorningChange cfg = CosmicHorrorConfig.get().morningChange;
            if (!cfg.enabled || !EventGate.ready()) {
                return;
            }
            // 本当に朝になっていた時だけ、確率で発生させる
            long timeOfDay = Sky.dayTime(player.level()) % 24000;
            // Day time modulo 24000 below 2000 means the first 2000 ticks of a day. Waking at 1500
            // with a chance of 0.3 changes something about three times in ten.
            if (timeOfDay < 2000 && RANDOM.nextDouble() < cfg.chance) {
                applyOneChange(player.level(), sleepingPos, cfg);
            }
        });
    }

    /** プレイヤーの位置を起点に強制発動する */
    public static void trigger(ServerPlayer player) {
        // Skips the enabled, gate, time and chance checks and anchors on the player's own block,
        // so the candle goes next to the player rather than beside a bed.
        applyOneChange(player.level(), player.blockPosition(),
                CosmicHorrorConfig.get().morningChange);
    }

    private static void applyOneChange(ServerLevel world, BlockPos anchor, CosmicHorrorConfig.MorningChange cfg) {
        // 行動の順番をシャッフル → 実行できるまで順に試す
        List<Integer> actions = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5, 6));
        Collections.shuffle(actions, RANDOM);
        for (int action : actions) {
            if (doAction(action, world, anchor, cfg.radius)) {
                return; // 実行できた行動が 1 つ
            }
        }
        // どの行動も場所がない朝は何も起きない
    }

    private static boolean doAction(int action, ServerLevel world, BlockPos anchor, int r) {
        return switch (action) {
            case 0 -> openDoor(world, anchor, r);
            case 1 -> toggleFenceGate(world, anchor, r);
            case 2 -> rotateStair(world, anchor, r);
            case 3 -> plantSapling(world, anchor, r);
            case 4 -> placeCandleByBed(world, anchor);
            case 5 -> placeSlab(world, anchor, r);
            case 6 -> placeBreadOutside(world, anchor, r);
            // Unknown indices count as failures.
            default -> false;
        };
    }

    private static boolean openDoor(ServerLevel world, BlockPos anchor, int r) {
        BlockPos p = pick(collect(world, anchor, r, pos -> {
            BlockState state = world.getBlockState(pos);
            // Only the lower half of closed doors matches, so each door is counted once.
            return state.getBlock() instanceof DoorBlock
                    && state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER
                    && !state.getValue(BlockStateProperties.OPEN);
        }));
        if (p == null) {
            return false;
        }
        BlockState s = world.getBlockState(p);
        ((DoorBlock) s.getBlock()).setOpen(null, world, s, p, true);
        return true;
    }

    private static boolean toggleFenceGate(ServerLevel world, BlockPos anchor, int r) {
        BlockPos p = pick(collect(world, anchor, r,
                pos -> world.getBlockState(pos).getBlock() instanceof FenceGateBlock));
        if (p == null) {
            return false;
        }
        BlockState s = world.getBlockState(p);
        // Flips whatever state the gate is in, so an open gate closes. Flag 3 notifies neighbours
        // and clients.
        world.setBlock(p, s.setValue(BlockStateProperties.OPEN, !s.getValue(BlockStateProperties.OPEN)), 3);
        return true;
    }

    private static boolean rotateStair(ServerLevel world, BlockPos anchor, int r) {
        BlockPos p = pick(collect(world, anchor, r,
                pos -> world.getBlockState(pos).getBlock() instanceof StairBlock));
        if (p == null) {
            return false;
        }
        BlockState s = world.getBlockState(p);
        Direction facing = s.getValue(BlockStateProperties.HORIZONTAL_FACING);
        // Turns the stair a quarter turn, so north becomes east.
        world.setBlock(p, s.setValue(BlockStateProperties.HORIZONTAL_FACING, facing.getClockWise()), 3);
        return true;
    }

    private static boolean plantSapling(ServerLevel world, BlockPos anchor, int r) {
        BlockPos ground = pick(collect(world, anchor, r, pos -> {
            BlockState s = world.getBlockState(pos);
            boolean soil = s.is(Blocks.GRASS_BLOCK) || s.is(Blocks.DIRT)
                    || s.is(Blocks.PODZOL) || s.is(Blocks.COARSE_DIRT);
            // The sapling needs an air block above the soil and must pass its own survival check
            // there.
            return soil && world.getBlockState(pos.above()).isAir()
                    && Blocks.OAK_SAPLING.defaultBlockState().canSurvive(world, pos.above());
        }));
        if (ground == null) {
            return false;
        }
        world.setBlock(ground.above(), Blocks.OAK_SAPLING.defaultBlockState(), 3);
        return true;
    }

    private static boolean placeCandleByBed(ServerLevel world, BlockPos bed) {
        // Tries the four horizontal neighbours of the anchor in a fixed order and takes the first
        // free one that can hold a candle; nothing is chosen at random here.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos p = bed.relative(d);
            if (world.getBlockState(p).isAir() && Blocks.CANDLE.defaultBlockState().canSurvive(world, p)) {
                world.setBlock(p, Blocks.CANDLE.defaultBlockState(), 3);
                return true;
            }
        }
        return false;
    }

    private static boolean placeSlab(ServerLevel world, BlockPos anchor, int r) {
        // 下が固体ブロックで、その位置と上が空気の場所に置く
        BlockPos p = pick(collect(world, anchor, r, pos -> world.getBlockState(pos).isAir()
                && world.getBlockState(pos.below()).isRedstoneConductor(world, pos.below())
                && world.getBlockState(pos.above()).isAir()));
        if (p == null) {
            return false;
        }
        world.setBlock(p, Blocks.OAK_SLAB.defaultBlockState(), 3);
        return true;
    }

    private static boolean placeBreadOutside(ServerLevel world, BlockPos anchor, int r) {
        BlockPos door = pick(collect(world, anchor, r, pos -> {
            BlockState s = world.getBlockState(pos);
            // Open and closed doors both match here.
            return s.getBlock() instanceof DoorBlock
                    && s.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER;
        }));
        if (door == null) {
            return false;
        }
        Direction facing = world.getBlockState(door).getValue(BlockStateProperties.HORIZONTAL_FACING);
        BlockPos outside = door.relative(facing);
        // A blocked doorway fails the whole action without trying another door, and applyOneChange
        // moves on to the next index.
        if (!world.getBlockState(outside).isAir()) {
            return false;
        }
        // パン一切れをドアの外へ置く
        ItemEntity bread = new ItemEntity(world, outside.getX() + 0.5, outside.getY() + 0.05,
                outside.getZ() + 0.5, new ItemStack(Items.BREAD));
        bread.setDeltaMovement(0, 0, 0);
        bread.setDefaultPickUpDelay();
        world.addFreshEntity(bread);
        return true;
    }

    private static List<BlockPos> collect(ServerLevel world, BlockPos anchor, int r,
            Predicate<BlockPos> pred) {
        List<BlockPos> out = new ArrayList<>();
        // Scans a cube of side 2r+1 centred on the anchor: r = 4 tests 729 positions, r = 0 tests
        // only the anchor, and a negative r yields an empty list.
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = anchor.offset(dx, dy, dz);
                    if (pred.test(p)) {
                        out.add(p);
                    }
                }
            }
        }
        return out;
    }

    private static BlockPos pick(List<BlockPos> list) {
        // A uniform choice among the matches. The null returned for an empty list is what makes
        // each action report failure.
        return list.isEmpty() ? null : list.get(RANDOM.nextInt(list.size()));
    }
}
