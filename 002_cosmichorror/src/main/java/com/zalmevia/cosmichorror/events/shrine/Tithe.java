package com.zalmevia.cosmichorror.events.shrine;

import com.zalmevia.cosmichorror.CosmicHorror;
import com.zalmevia.cosmichorror.entity.WatcherEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;

/**
 * Hands a player's items, one at a time, to the nearest Watcher: each item flies to it, is
 * swallowed and makes it grow.
 */
public final class Tithe {

    /** Upper limit of items taken in one tithe. */
    private static final int MAX_ITEMS = 26;

    /** Gap in ticks before each of the first, slow items. */
    private static final int GAP_START = 46;

    /** Shortest gap in ticks, reached at the last item. */
    private static final int GAP_END = 3;

    /** How many items are taken at the slow starting pace before the acceleration begins. */
    private static final int SLOW_OPENING = 3;

    /** Distance to the Watcher at which a flying item is swallowed. */
    private static final double SWALLOW = 1.1;

    private static final Random RANDOM = new Random();

    /** Growth the Watcher receives for each swallowed item. */
    private static final float GROWTH_PER_ITEM = 0.03F;

    /** Scoreboard team that gives the flying items a glowing outline. */
    private static final String TEAM = "cosmichorror_tithe";

    private Tithe() {
    }

    /** Takes up to MAX_ITEMS items; the rest stay with the player. */
    public static boolean begin(ServerPlayer player) {
        return begin(player, MAX_ITEMS) > 0;
    }

    /**
     * Отдаёт ближайшему Watcher'у до {@code wanted} случайных предметов (не больше MAX_ITEMS).
     * Возвращает полную длительность ритуала в тиках с 3-секундным запасом в конце, или 0, если ритуал не начался.
     */
    public static int begin(ServerPlayer player, int wanted) {
        ServerLevel world = player.level();
        WatcherEntity taker = nearestWatcher(player, world);
        if (taker == null) {
            return 0; // нет Watcher'а поблизости — отдавать некому
        }
        List<Integer> slots = new ArrayList<>();
        // Only indices below the size of the non-equipment list are collected, so armour and the
        // offhand are never taken.
        for (int i = 0; i < player.getInventory().getNonEquipmentItems().size(); i++) {
            if (!player.getInventory().getItem(i).isEmpty()) {
                slots.add(i);
            }
        }
        if (slots.isEmpty()) {
            return 0; // нечего отдавать — ритуал не начинается вовсе, игрок ничего не теряет
        }
        // Shuffling and then taking the first count entries picks distinct random slots.
        Collections.shuffle(slots, RANDOM);
        int count = Math.min(Math.min(MAX_ITEMS, wanted), slots.size());

        int at = 0;
        for (int n = 0; n < count; n++) {
            int slot = slots.get(n);
            // Gaps add up, so each item's delay is the sum of all gaps before it: with 26 items
            // the first three go at 46, 92 and 138 ticks.
            at += gapFor(n, count);
            // The slot number is fixed now, but the stack is read only when the task runs, so
            // whatever lies there then is what is taken.
            CosmicHorror.queueServerWork(at, () -> take(player, taker, world, slot));
        }
        // The extra 60 ticks (3 seconds) leave time for the last item to fly and be swallowed.
        return at + 60;
    }

    /** The gap before the {@code n}-th item: slow for the first few, then a cubic ease-out that reaches GAP_END at the last of {@code count} items. */
    private static int gapFor(int n, int count) {
        if (n < SLOW_OPENING) {
            return GAP_START;
        }
        // t runs from 0 at the fourth item toward 1 at the last; max(1, ...) keeps the divisor
        // above zero.
        float t = (float) (n - SLOW_OPENING) / Math.max(1, count - SLOW_OPENING); // 0 → 1
        float eased = 1.0F - (1.0F - t) * (1.0F - t) * (1.0F - t); // cubic ease-out
        // Example for 26 items: n = 3 gives 46 ticks; n = 25 gives t = 22/23, eased ≈ 0.9999, so
        // 46 - 43 × 0.9999 rounds to 3.
        return Math.max(GAP_END, Math.round(GAP_START - (GAP_START - GAP_END) * eased));
    }

    /** Один предмет: вынимает стак из слота и отправляет его лететь к Watcher'у. */
    private static void take(ServerPlayer player, WatcherEntity taker, ServerLevel world, int slot) {
        // This runs later than it was queued; if the player or the Watcher is gone by then, the
        // item stays in the inventory.
        if (player.isRemoved() || taker.isRemoved()) return;
        ItemStack stack = player.getInventory().getItem(slot);
        // The player may have moved or used the stack since it was scheduled; an empty slot is
        // skipped.
        if (stack.isEmpty()) return;

        player.getInventory().setItem(slot, ItemStack.EMPTY);
        // Pushes the emptied slot to the client at once.
        player.containerMenu.broadcastChanges();

        ItemEntity dropped = new ItemEntity(world, player.getX(), player.getEyeY() - 0.2, player.getZ(), stack);
        dropped.setPickUpDelay(Short.MAX_VALUE); // подобрать по дороге нельзя
        dropped.setNoGravity(true);              // летит по прямой, не падая
        dropped.setInvulnerable(true);           // огонь/лава/кактус не отберут приношение по дороге
        world.addFreshEntity(dropped);
        glow(world, dropped);

        world.playSound(null, player.blockPosition(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.5F, 0.5F);
        drag(world, taker, dropped, 0);
    }

    /** Moves the item one tick closer to the Watcher and reschedules itself until it is swallowed or gives up. */
    private static void drag(ServerLevel world, WatcherEntity taker, ItemEntity item, int age) {
        // 400 ticks is the flight limit; past it, or when either entity is gone, the flight ends.
        if (item.isRemoved() || taker.isRemoved() || age > 20 * 20) { // не дольше 20 секунд
            // The team entry is removed on every exit so the scoreboard does not keep entries for
            // finished flights.
            world.getScoreboard().removePlayerFromTeam(item.getStringUUID());
            if (!item.isRemoved()) { // с удалённого предмета снимать метки не нужно
                item.setGlowingTag(false);
                item.setPickUpDelay(60); // брошенный полёт — предмет снова можно подобрать
            }
            return;
        }

        // Aims at 55% of the Watcher's height, the same point where the swallow particles appear.
        Vec3 target = taker.position().add(0, taker.getBbHeight() * 0.55, 0);
        Vec3 delta = target.subtract(item.position());
        double distance = delta.length();
        if (distance <= SWALLOW) {
            swallow(world, taker, item);
            return;
        }

        // Speed in blocks per tick grows as the item nears: at 10 blocks 0.055 + 1.9 / 11 ≈ 0.23,
        // at 2 blocks ≈ 0.69. It always stays below the distance, so the item never jumps past.
        double speed = 0.055 + 1.9 / (distance + 1);
        // delta / distance is a unit vector; distance is above SWALLOW here, so it is never zero.
        Vec3 velocity = delta.scale(speed / distance);
        item.setDeltaMovement(velocity);
        // hurtMarked заставляет отправить новую скорость клиентам.
        item.hurtMarked = true;
        world.sendParticles(ParticleTypes.PORTAL, item.getX(), item.getY(), item.getZ(), 2, 0.05, 0.05, 0.05, 0.0);

        CosmicHorror.queueServerWork(1, () -> drag(world, taker, item, age + 1));
    }

    /** Gives the item a light-purple glowing outline through the tithe team. */
    private static void glow(ServerLevel world, ItemEntity item) {
        item.setGlowingTag(true);
        Scoreboard scoreboard = world.getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam(TEAM);
        if (team == null) {
            team = scoreboard.addPlayerTeam(TEAM);
            team.setColor(ChatFormatting.LIGHT_PURPLE);
            team.setSeeFriendlyInvisibles(false);
            team.setNameTagVisibility(Team.Visibility.NEVER);
        }
        scoreboard.addPlayerToTeam(item.getStringUUID(), team);
    }

    private static void swallow(ServerLevel world, WatcherEntity taker, ItemEntity item) {
        ItemStack stack = item.getItem().copy();
        // До discard(), чтобы запись предмета не осталась в команде.
        world.getScoreboard().removePlayerFromTeam(item.getStringUUID());
        item.discard();
        taker.hoard(stack);
        taker.grow(GROWTH_PER_ITEM);
        world.sendParticles(ParticleTypes.REVERSE_PORTAL, taker.getX(), taker.getY() + taker.getBbHeight() * 0.55,
                taker.getZ(), 14, 0.25, 0.35, 0.25, 0.02);
        world.playSound(null, taker.blockPosition(), SoundEvents.AMETHYST_BLOCK_HIT, SoundSource.HOSTILE, 0.7F, 0.4F);
    }

    /** The nearest Watcher within 64 blocks; a warden Watcher is strongly preferred over the others. */
    private static WatcherEntity nearestWatcher(ServerPlayer player, ServerLevel world) {
        // The search box reaches 64 blocks along each axis from the player, so its corners reach
        // farther than 64.
        List<WatcherEntity> found = world.getEntitiesOfClass(WatcherEntity.class, player.getBoundingBox().inflate(64), candidate -> !candidate.isRemoved());
        WatcherEntity best = null;
        double bestScore = Double.MAX_VALUE;
        for (WatcherEntity w : found) {
            // 1,000,000 exceeds any squared distance inside that box, so any warden wins over any
            // other Watcher, and the nearest warden wins among wardens.
            double score = w.distanceToSqr(player) - (w.isWarden() ? 1_000_000 : 0); // бонус для Warden-Watcher'а
            if (score < bestScore) {
                bestScore = score;
                best = w;
            }
        }
        return best;
    }
}
