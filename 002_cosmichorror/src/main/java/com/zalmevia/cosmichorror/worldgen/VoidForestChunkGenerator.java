package com.zalmevia.cosmichorror.worldgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

/**
 * Void Forest — a dark forest floor over solid rock.
 *
 * <ul>
 *   <li>Ground: gently rolling dark soil; tall leaning basalt trunks with sculk canopies.</li>
 *   <li>Below: deepslate subsoil over blackstone, hollowed by a periodic cave field.</li>
 *   <li>Shrines: one paved clearing per large grid cell, with standing stones, pillars
 *       and a central cairn; trees lean toward the nearest one.</li>
 * </ul>
 */
public class VoidForestChunkGenerator extends ChunkGenerator {

    public static final MapCodec<VoidForestChunkGenerator> CODEC = RecordCodecBuilder
            .mapCodec(instance -> instance.group(
                    BiomeSource.CODEC.fieldOf("biome_source").forGetter(g -> g.biomeSource)
            ).apply(instance, VoidForestChunkGenerator::new));

    private static final int MIN_Y = -64;
    private static final int HEIGHT = 384;

    private static final int MAX_Y = MIN_Y + HEIGHT;             // 320, exclusive
    private static final int GROUND_BASE = 100;                  // forest floor / feet level
    private static final double GROUND_ROLL = 4.0;               // flatter terrain
    private static final int BEDROCK_TOP = MIN_Y + 4;            // -60

    // Caves: the cavity is the set of blocks close to the zero surface of a periodic
    // field, measured as |v| / |grad v|, and narrowed just below the surface.
    private static final double CAVE_PERIOD = 74.0;
    private static final double CAVE_K = 2.0 * PI / CAVE_PERIOD;  // = 0.08490790955648089
    private static final double CAVE_HALF = 5.4;    // half-width of the cave band
    private static final int CELL = 13;
    private static final int CELL_RANGE = 3; // neighbouring tree cells checked on each side of the chunk

    private static final BlockState SOIL = Blocks.BLACK_CONCRETE.defaultBlockState();
    private static final BlockState SUBSOIL = Blocks.DEEPSLATE.defaultBlockState();
    private static final BlockState DEEP = Blocks.BLACKSTONE.defaultBlockState();
    private static final BlockState BEDROCK = Blocks.BEDROCK.defaultBlockState();
    private static final BlockState BARK = Blocks.POLISHED_BASALT.defaultBlockState();
    private static final BlockState HEARTWOOD = Blocks.BASALT.defaultBlockState();
    private static final BlockState CANOPY = Blocks.SCULK.defaultBlockState();
    private static final BlockState GROWTH = Blocks.SCULK_VEIN.defaultBlockState();
    private static final BlockState LAMP = Blocks.SEA_LANTERN.defaultBlockState();
    private static final BlockState LAMP_VIOLET = Blocks.PEARLESCENT_FROGLIGHT.defaultBlockState();
    private static final BlockState EMBER = Blocks.CRYING_OBSIDIAN.defaultBlockState();
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();

    public VoidForestChunkGenerator(BiomeSource biomeSource) {
        super(biomeSource);
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return CODEC;
    }

    private static double groundY(int x, int z) {
        return GROUND_BASE + GROUND_ROLL * sin(x * 0.0083) * cos(z * 0.0071) + 1.6 * sin((x - z) * 0.0037);
    }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState noiseConfig,
                                                        StructureManager structures, ChunkAccess chunk) {
        // Runs off the server thread. The table, the position and every other per-chunk value are
        // local, and the static fields are constants, so concurrent chunks share no mutable state.
        return CompletableFuture.supplyAsync(() -> {
            int x0 = chunk.getPos().getMinBlockX();
            int z0 = chunk.getPos().getMinBlockZ();
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            // trig tables shared by every column of this chunk
            Axis axisX = new Axis(x0, 16);
            Axis axisZ = new Axis(z0, 16);
            int columnFrom = MIN_Y;
            // covers everything from the world bottom up to the highest possible floor
            int columnCount = GROUND_BASE + (int) Math.ceil(GROUND_ROLL + 2.0) + 2 - MIN_Y;
            Axis axisY = new Axis(columnFrom, columnCount);

            // terrain: bedrock, rock layers and surface, with caves carved out
            for (int lx = 0; lx < 16; lx++) {
                for (int lz = 0; lz < 16; lz++) {
                    int wx = x0 + lx, wz = z0 + lz;
                    int ground = (int) Math.round(groundY(wx, wz));
                    for (int y = MIN_Y; y <= ground; y++) {
                        BlockState st;
                        if (y <= BEDROCK_TOP) st = BEDROCK;
                        else {
                            // At y == ground caveWidth returns 0 and the distance is never
                            // negative, so this strict test never removes the surface block. A
                            // carved block is skipped, not written.
                            if (caveDistance(axisX, lx, axisY, y - columnFrom, axisZ, lz) < caveWidth(y, ground)) continue;
                            if (y == ground) st = surface(wx, wz);
                            else if (y > ground - 4) st = SUBSOIL;
                            else st = DEEP;
                        }
                        pos.set(wx, y, wz);
                        chunk.setBlockState(pos, st, 260);
                    }
                }
            }

            // trees from all nearby cells, clipped to this chunk
            int cx0 = Math.floorDiv(x0, CELL);
            int cz0 = Math.floorDiv(z0, CELL);
            // The cell window runs from cx0 − 3 to cx0 + 4 on each axis, so 64 candidate trees per
            // chunk. A tree reaches at most about 36 blocks from its root: a canopy radius of up
            // to 24 plus a lean of up to 0.055 · 210 ≈ 11.6. Roots in cells outside the window are
            // at least 40 blocks from any column of this chunk. Keep that margin if tree sizes or
            // CELL change.
            for (int cx = cx0 - CELL_RANGE; cx <= cx0 + CELL_RANGE + 1; cx++)
                for (int cz = cz0 - CELL_RANGE; cz <= cz0 + CELL_RANGE + 1; cz++)
                    tree(chunk, pos, cx, cz, x0, z0);

            // Runs after terrain so the paving and foundation overwrite the floor. Runs after
            // trees so the clearing cuts away trunks and canopy that reach into it, up to 46
            // blocks above the floor.
            shrine(chunk, pos, x0, z0);

            // Filled only after trees and shrine are placed, so both heightmaps see the final top
            // block of each column.
            Heightmap ocean = chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.OCEAN_FLOOR_WG);
            Heightmap surface = chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.WORLD_SURFACE_WG);
            for (int lx = 0; lx < 16; lx++) {
                for (int lz = 0; lz < 16; lz++) {
                    // Scans downward and stops at the first non-air block, so each column updates
                    // once.
                    for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
                        pos.set(x0 + lx, y, z0 + lz);
                        BlockState s = chunk.getBlockState(pos);
                        if (!s.isAir()) {
                            ocean.update(lx, y, lz, s);
                            surface.update(lx, y, lz, s);
                            break;
                        }
                    }
                }
            }
            return chunk;
        }, Util.backgroundExecutor());
    }

    /** Surface block: mostly soil, with sparse sculk and crying obsidian patches. */
    private static BlockState surface(int wx, int wz) {
        long h = hash(wx, wz, 1295L);
        // With r in [0, 1]: about 5.5% sculk, 0.7% crying obsidian, and the rest soil.
        float r = (h >>> 20 & 0xFFFF) / 65535f;
        if (r < 0.055f) return CANOPY;
        if (r < 0.062f) return EMBER;
        return SOIL;
    }

    /** Sacred sites: one jittered site per grid cell, with a tree-free zone around each.
     *  Grid + per-cell hash ⇒ any site is locatable by pure math in O(1). */
    public static final int SHRINE_CELL = 1200;   // grid pitch
    private static final int SPOKES = 24;          // rune spokes in the paving, 15° apart
    private static final int TREE_EXCLUSION = 46;  // no tree is rooted closer than this to a shrine centre
    private static final double GRAD_GUARD = 1e-6;  // seam clamp on |∇v| → no div-by-0

    /** Nearest shrine centre, searching the 3×3 grid cells around (x, z); one site per 1200-block cell. */
    public static long[] nearestShrine(int x, int z) {
        int cx = Math.floorDiv(x, SHRINE_CELL);
        int cz = Math.floorDiv(z, SHRINE_CELL);
        long bestX = 0, bestZ = 0;
        double best = Double.MAX_VALUE;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                long h = hash(cx + dx, cz + dz, 5511141L);
                // Offsets stay 100 blocks inside the cell edges. The cell index is widened to long
                // before multiplying by the pitch.
                long sx = (cx + dx) * (long) SHRINE_CELL + (long) (rand(h, 1) * (SHRINE_CELL - 200)) + 100;
                long sz = (cz + dz) * (long) SHRINE_CELL + (long) (rand(h, 2) * (SHRINE_CELL - 200)) + 100;
                double d = (sx - x) * (double) (sx - x) + (sz - z) * (double) (sz - z);
                if (d < best) { best = d; bestX = sx; bestZ = sz; }
            }
        }
        return new long[]{bestX, bestZ};
    }

    public static final int SHRINE_RADIUS = 27;   // pavement edge, in blocks
    private static final int SHRINE_CLEAR = 46;    // vertical clear-cut above the floor
    private static final int STANDING_STONES = 12; // posts on the stone ring
    private static final int STONE_RING = 23;
    private static final int PILLARS = 8;          // pillars on the inner ring
    private static final int PILLAR_RING = 12;

    /** Angle in radians from x+ toward the nearest shrine; 0 when within a block of its centre. */
    private static double leanAngle(int x, int z) {
        long[] s = nearestShrine(x, z);
        double dx = s[0] - x, dz = s[1] - z;
        // Trees rooted within a block of a centre get angle 0 and lean toward +x.
        if (dx * dx + dz * dz < 1.0) return 0;         // at the centre: no direction
        return atan2(dz, dx);
    }

    /** Builds the part of the nearest shrine clearing that falls into this chunk. */
    private static void shrine(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x0, int z0) {
        // Site offsets fall in [100, 1100] inside each 1200-block cell, so two sites are at least
        // 200 blocks apart. With a pavement radius of 27, a chunk touches at most one shrine, and
        // that one is also the nearest to the chunk centre.
        long[] site = nearestShrine(x0 + 8, z0 + 8);
        int sx = (int) site[0], sz = (int) site[1];
        // Distance from the shrine centre to the nearest column of this chunk. Early-out
        // chunks that the pavement cannot reach — most of the world.
        int nearX = Mth.clamp(sx, x0, x0 + 15);
        int nearZ = Mth.clamp(sz, z0, z0 + 15);
        long ddx = sx - nearX, ddz = sz - nearZ;
        // Compares the squared distance to the nearest column of this chunk with 27² = 729.
        if (ddx * ddx + ddz * ddz > SHRINE_RADIUS * SHRINE_RADIUS) return;   // whole pavement extent
        int base = shrineFloorY(sx, sz);
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int wx = x0 + lx, wz = z0 + lz;
                double rx = wx - sx, rz = wz - sz;
                double r = sqrt(rx * rx + rz * rz);
                if (r > SHRINE_RADIUS) continue;
                // per-column noise — soft ragged pavement edge in the outer rim
                long h = hash(wx, wz, 0x5A17C0DEL);
                float n = (h >>> 18 & 0xFFFF) / 65535f;
                // In the outer 4 blocks, the chance a column is skipped grows linearly with r. At
                // r = 25, columns with n < 0.5 are dropped.
                if (r > SHRINE_RADIUS - 4 && n < (r - (SHRINE_RADIUS - 4)) / 4.0) continue;

                // ROOFLESS CLEARING: clear from just above the floor up to SHRINE_CLEAR blocks.
                for (int y = base + 1; y <= base + SHRINE_CLEAR; y++) {
                    pos.set(wx, y, wz);
                    if (!chunk.getBlockState(pos).isAir()) chunk.setBlockState(pos, AIR, 260);
                }
                // floor: patterned paving + buried packed foundation below
                for (int y = base - 9; y <= base; y++) {
                    pos.set(wx, y, wz);
                    BlockState st = (y == base) ? paving(rx, rz, r, n) : DEEP;
                    chunk.setBlockState(pos, st, 260);
                }
                // standing stones: 3×3 posts on the stone ring. Each column is inside at
                // most one post's box.
                if (Math.abs(r - STONE_RING) <= 3.0) {
                    int stone = ringIndex(rx, rz, STANDING_STONES);
                    if (inPost(rx, rz, STANDING_STONES, stone, STONE_RING, 3)) {
                        // height seeded by the stone's index; some are low stumps
                        long sh = hash(stone, 0, 5468190L);
                        // Full stones are 4..8 tall. About 42% are cut to stumps of 1..2.
                        int height = 4 + (int) (rand(sh, 0) * 5f);
                        if (rand(sh, 1) < 0.42f) height = 1 + (int) (rand(sh, 2) * 2f);
                        for (int y = base + 1; y <= base + height; y++) {
                            pos.set(wx, y, wz);
                            boolean band = ((y - base) % 3 == 0) || (y == base + height);
                            chunk.setBlockState(pos, band ? MONOLITH_CARVED : MONOLITH, 260);
                        }
                    }
                }
                // PILLARS on the inner ring: tall posts with a carved head and a lit glyph;
                // some are broken stumps.
                if (Math.abs(r - PILLAR_RING) <= 2.5) {
                    int pillar = ringIndex(rx, rz, PILLARS);
                    if (inPost(rx, rz, PILLARS, pillar, PILLAR_RING, 2)) {
                        long sh = hash(pillar, 1, 9507237L);
                        boolean broken = rand(sh, 0) < 0.30f;
                        int height = broken ? 2 + (int) (rand(sh, 1) * 3f) : 7;
                        for (int y = base + 1; y <= base + height; y++) {
                            pos.set(wx, y, wz);
                            BlockState st = PILLAR;
                            if (!broken && y == base + height) st = PILLAR_HEAD;
                            else if (!broken && y == base + height - 3) st = GLYPH_LIT;
                            else if ((y - base) % 4 == 0) st = PILLAR_HEAD;       // ringed shafts
                            chunk.setBlockState(pos, st, 260);
                        }
                    }
                }
                // stepped cairn at the centre, with lights and a core block on top
                if (r <= 5.5) {
                    // Steps 3, 2, 1 and 0 at radii up to 1.8, 3.2, 4.6 and 5.5.
                    int step = r <= 1.8 ? 3 : (r <= 3.2 ? 2 : (r <= 4.6 ? 1 : 0));
                    for (int y = base + 1; y <= base + step; y++) {
                        pos.set(wx, y, wz);
                        BlockState st = PAVING;
                        // Java's % yields −1 for negative odd sums. That is still non-zero, so the
                        // checker pattern holds on both sides of the centre.
                        if (y == base + step) st = (((int) Math.round(rx) + (int) Math.round(rz)) % 2 == 0) ? PAVING_CARVED : GLYPH;
                        chunk.setBlockState(pos, st, 260);
                    }
                    // This matches only the four columns at (±2, ±2). There r ≈ 2.83 gives step 2,
                    // so the light at base + 3 sits directly on that step.
                    if (abs(Math.abs(rx) - 2) < 0.4 && abs(Math.abs(rz) - 2) < 0.4) {
                        pos.set(wx, base + 3, wz); chunk.setBlockState(pos, CORE_LIGHT, 260);
                    }
                    // Only the centre column has r ≤ 0.9, since rx and rz are whole numbers. Its
                    // step is 3, so the core caps the cairn at base + 4.
                    if (r <= 0.9) { pos.set(wx, base + 4, wz); chunk.setBlockState(pos, CORE, 260); }
                }
            }
        }
    }

    /** Floor altitude of the shrine clearing centred at (sx, sz). */
    public static int shrineFloorY(int sx, int sz) {
        return (int) Math.round(groundY(sx, sz));
    }

    /** The patterned floor: concentric engraved rings + radial runes over a noise mix of
     *  tiles, breaking out into rubble at the rim. A function of (r, angle) and the
     *  column noise only. */
    private static final BlockState PAVING = Blocks.POLISHED_DEEPSLATE.defaultBlockState();
    private static final BlockState PAVING_CRACKED = Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState();
    private static final BlockState PAVING_TILE = Blocks.DEEPSLATE_TILES.defaultBlockState();
    private static final BlockState PAVING_CARVED = Blocks.CHISELED_DEEPSLATE.defaultBlockState();
    private static final BlockState GLYPH = Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState();
    private static final BlockState GLYPH_LIT = Blocks.AMETHYST_BLOCK.defaultBlockState();
    private static final BlockState RUBBLE = Blocks.COBBLED_DEEPSLATE.defaultBlockState();
    private static final BlockState RUBBLE_MOSSY = Blocks.CRACKED_DEEPSLATE_TILES.defaultBlockState();
    private static final BlockState MONOLITH = Blocks.DEEPSLATE_BRICKS.defaultBlockState();
    private static final BlockState MONOLITH_CARVED = Blocks.CHISELED_DEEPSLATE.defaultBlockState();
    private static final BlockState PILLAR = Blocks.POLISHED_DEEPSLATE.defaultBlockState();
    private static final BlockState PILLAR_HEAD = Blocks.CHISELED_DEEPSLATE.defaultBlockState();
    private static final BlockState CORE = Blocks.SCULK_CATALYST.defaultBlockState();   // top of the central cairn
    private static final BlockState CORE_LIGHT = Blocks.CRYING_OBSIDIAN.defaultBlockState();

    private static BlockState paving(double rx, double rz, double r, float n) {
        // ragged old rim: rubble outside the inner pavement
        if (r > SHRINE_RADIUS - 6) return n < 0.45f ? RUBBLE_MOSSY : RUBBLE;
        double angle = atan2(rz, rx);
        // RUNE SPOKES linking the stones to the core: add a mark when near an integer spoke
        double sector = Math.toDegrees(angle) * SPOKES / 360.0;
        double offSpoke = Math.abs(sector - Math.round(sector)) * (360.0 / SPOKES);
        // offSpoke is in degrees. Multiplying by r·π/180 turns it into arc length in blocks, so a
        // spoke keeps about 1.5 blocks of width at any radius. At r = 10 the allowed offset is
        // about 4.3°.
        if (r > 5 && offSpoke * r * Math.PI / 180.0 < 0.75) return GLYPH;
        // engraved concentric rings
        if (Math.abs(r - (SHRINE_RADIUS - 10)) < 0.7 || Math.abs(r - 7) < 0.7) return PAVING_CARVED;
        // baseline mix by local noise
        if (n > 0.975f) return GLYPH_LIT;
        if (n < 0.20f) return PAVING_CARVED;
        if (n < 0.34f) return PAVING_TILE;
        if (n < 0.44f) return PAVING_CRACKED;
        return PAVING;
    }

    /** Angular slot index in [0,count) for a radial offset (rx,rz). */
    private static int ringIndex(double rx, double rz, int count) {
        double turns = atan2(rz, rx) / (PI * 2);
        // atan2 yields turns in (−0.5, 0.5]. floorMod folds negative slots back into [0, count),
        // so slot −3 of 12 becomes 9.
        return Math.floorMod((int) Math.round(turns * count), count);
    }

    /** Is this column inside the small axis post assigned to slot {@code slot} of a ring
     *  of {@code count} posts at radius {@code ring}? (exact, non-angular bounds). */
    private static boolean inPost(double rx, double rz, int count, int slot, int ring, int size) {
        double a = ((double) slot / count) * PI * 2;
        // Post centre is the slot's angle on the ring, rounded to the block grid.
        int px = (int) Math.round(cos(a) * ring), pz = (int) Math.round(sin(a) * ring);
        int lo = -(size / 2), hi = lo + size - 1;   // size 3 → -1..1 ; size 2 → -1..0
        int ox = (int) Math.round(rx) - px, oz = (int) Math.round(rz) - pz;
        return ox >= lo && ox <= hi && oz >= lo && oz <= hi;
    }

    /** Stamp at most one tree per grid cell into THIS chunk; all geometry is clipped to
     *  the chunk AABB so the stamp is seam-stable (8×8 cells checked per chunk). */
    private static void tree(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int cx, int cz, int x0, int z0) {
        long h = hash(cx, cz, 0xF0235L);
        if (rand(h, 0) < 0.16f) return;                      // some cells stay empty
        // (int)(rand · 9) spans 0..9, because rand can return exactly 1.0. The root therefore lies
        // 2..11 blocks into its cell.
        int wx = cx * CELL + (int) (rand(h, 1) * (CELL - 4)) + 2;
        int wz = cz * CELL + (int) (rand(h, 2) * (CELL - 4)) + 2;
        // no trees are rooted near a shrine
        long[] site = nearestShrine(wx, wz);
        double sdx = site[0] - wx, sdz = site[1] - wz;
        if (sdx * sdx + sdz * sdz < TREE_EXCLUSION * TREE_EXCLUSION) return;
        int ground = (int) Math.round(groundY(wx, wz));
        boolean colossal = rand(h, 3) < 0.09f;               // rarer, more dominant
        // Ordinary trees are 26..60 tall and colossi 120..210. The highest root, 106, plus 210
        // gives 316, which stays under MAX_Y.
        int height = colossal ? 120 + (int) (rand(h, 4) * 90) : 26 + (int) (rand(h, 4) * 34);
        float trunk = colossal ? 2.6f + rand(h, 5) * 1.8f : 0.9f + rand(h, 5) * 0.8f;
        // the trunk leans toward the nearest shrine; colossi lean less
        double lean = leanAngle(wx, wz);
        // A colossus of height 210 drifts about 11.6 blocks at its top, and an ordinary tree of
        // height 60 about 5.1.
        double leanX = cos(lean) * (colossal ? 0.055 : 0.085);
        double leanZ = sin(lean) * (colossal ? 0.055 : 0.085);

        for (int i = 0; i <= height; i++) {
            double t = (double) i / height;
            int y = ground + i;
            if (y >= MAX_Y) break;
            // leaning, tapering trunk with inner heartwood streaks
            double ox = leanX * i, oz = leanZ * i;
            float rad = trunk * (1f - 0.42f * (float) t);
            disc(chunk, pos, x0, z0, wx + ox, y, wz + oz, rad, (i % 9 == 4) ? HEARTWOOD : BARK);
            // lamps along the bole
            if (i > 2 && (i + (int) (rand(h, 6) * 5)) % 7 == 0) {
                put(chunk, pos, x0, z0, (int) Math.round(wx + ox + rad), y, (int) Math.round(wz + oz),
                        rand(h, 7) < 0.30f ? LAMP_VIOLET : LAMP);
            }
        }

        // canopy: stacked ragged discs + scattered growth
        int top = ground + height;
        float spread = colossal ? 15f + rand(h, 8) * 9f : 5.5f + rand(h, 8) * 3.5f;
        int thickness = colossal ? 7 : 3;
        double tx = leanX * height, tz = leanZ * height;     // canopy sits on the leaning trunk top
        for (int dy = -thickness; dy <= thickness; dy++) {
            int y = top + dy - 1;
            if (y >= MAX_Y || y < MIN_Y) continue;
            float k = 1f - (float) Math.abs(dy) / (thickness + 1);
            float rad = spread * (0.55f + 0.45f * k);
            discRagged(chunk, pos, x0, z0, wx + tx, y, wz + tz, rad, h, CANOPY);
        }
        // lamps + dangling growth under the canopy (colossal = far more)
        int masses = colossal ? 9 : 3;
        for (int i = 0; i < masses; i++) {
            float a = rand(h, 20 + i) * (float) (2 * PI);
            float d = rand(h, 30 + i) * spread * 0.8f;
            int lx = (int) Math.round(wx + tx + cos(a) * d), lz = (int) Math.round(wz + tz + sin(a) * d);
            // This is the lowest canopy layer (dy = −thickness), so the lamp replaces a canopy
            // block and the growth hangs one block below it.
            put(chunk, pos, x0, z0, lx, top - thickness - 1, lz,
                    rand(h, 40 + i) < 0.35f ? LAMP_VIOLET : LAMP);
            put(chunk, pos, x0, z0, lx, top - thickness - 2, lz, GROWTH);
        }
    }

    private static void disc(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x0, int z0,
                             double cx, int y, double cz, float radius, BlockState state) {
        int r = Mth.ceil(radius);
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++) {
                if (dx * dx + dz * dz > radius * radius) continue;
                // The centre is rounded the same way in every chunk, so the parts of a disc
                // clipped into neighbouring chunks line up.
                put(chunk, pos, x0, z0, (int) Math.round(cx) + dx, y, (int) Math.round(cz) + dz, state);
            }
    }

    /** Lumpy leafy dome edge (sculk) rather than a clean ellipse. */
    private static void discRagged(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x0, int z0,
                                   double cx, int y, double cz, float radius, long h, BlockState state) {
        int r = Mth.ceil(radius);
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++) {
                double d2 = dx * dx + dz * dz;
                if (d2 > radius * radius) continue;
                // The hole pattern is seeded only by the tree hash and the offset, so every chunk
                // that redraws this canopy drops the same blocks and the canopy matches across
                // chunk borders.
                if (d2 > (radius - 1.4) * (radius - 1.4) && rand(h ^ (dx * 31L + dz * 17L), 51) < 0.45f) continue;
                put(chunk, pos, x0, z0, (int) Math.round(cx) + dx, y, (int) Math.round(cz) + dz, state);
            }
    }

    private static void put(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x0, int z0,
                            int wx, int y, int wz, BlockState state) {
        int lx = wx - x0, lz = wz - z0;
        // Every tree write goes through this clip, which keeps a chunk from writing outside its
        // own 16×16 columns or the height range.
        if (lx < 0 || lx > 15 || lz < 0 || lz > 15 || y < MIN_Y || y >= MAX_Y) return;
        pos.set(wx, y, wz);
        chunk.setBlockState(pos, state, 260);
    }

    @Override public void applyCarvers(WorldGenRegion region, long seed, RandomState noiseConfig,
                                        BiomeManager biomes, StructureManager structures, ChunkAccess chunk) {}
    @Override public void buildSurface(WorldGenRegion region, StructureManager structures,
                                        RandomState noiseConfig, ChunkAccess chunk) {}
    @Override public void spawnOriginalMobs(WorldGenRegion region) {}
    @Override public int getGenDepth() { return HEIGHT; }
    @Override public int getSeaLevel() { return MIN_Y; }
    @Override public int getMinY() { return MIN_Y; }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor world, RandomState noise) {
        // First block above the rounded floor. Trees and shrines are not counted.
        return (int) Math.round(groundY(x, z)) + 1;
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor world, RandomState noise) {
        // Index i holds y = MIN_Y + i. The top layer is always SOIL, without the patches surface()
        // adds.
        BlockState[] column = new BlockState[HEIGHT];
        int ground = (int) Math.round(groundY(x, z));
        for (int i = 0; i < HEIGHT; i++) {
            int y = MIN_Y + i;
            if (y <= BEDROCK_TOP) column[i] = BEDROCK;
            else if (y <= ground) {
                if (caveDistance(x, y, z) < caveWidth(y, ground)) { column[i] = AIR; continue; }
                if (y == ground) {
                    column[i] = SOIL;
                } else column[i] = y > ground - 4 ? SUBSOIL : DEEP;
            }
            else column[i] = AIR;
        }
        return new NoiseColumn(MIN_Y, column);
    }

    /** Per-axis sin/cos table of the cave field for {@code count} consecutive coordinates
     *  starting at {@code from}, so a chunk computes each axis' trig only once. */
    private static final class Axis {
        final double[] sin, cos;
        Axis(int from, int count) {
            sin = new double[count]; cos = new double[count];
            // count must cover the coordinate span being sampled.
            for (int i = 0; i < count; i++) {
                double a = (from + i) * CAVE_K;
                sin[i] = Math.sin(a); cos[i] = Math.cos(a);
            }
        }
    }

    /** Approximate distance to the cave field's zero surface, |v| / |∇v|, using the
     *  precomputed axis tables. */
    private static double caveDistance(Axis ax, int i, Axis ay, int j, Axis az, int k) {
        double sx = ax.sin[i], cx = ax.cos[i];
        double sy = ay.sin[j], cy = ay.cos[j];
        double sz = az.sin[k], cz = az.cos[k];
        // v0 = sin x·cos y + sin y·cos z + sin z·cos x   (arguments scaled by CAVE_K)
        double v0 = sx * cy + sy * cz + sz * cx;
        // ∂v/∂x = k·cos_x·cos_y − k·sin_z·sin_x   (k = CAVE_K)
        // ∂v/∂y = k·cos_y·cos_z − k·sin_x·sin_y
        // ∂v/∂z = k·cos_z·cos_x − k·sin_y·sin_z
        double gx = cx * cy - sz * sx;
        double gy = cy * cz - sx * sy;
        double gz = cz * cx - sy * sz;
        double grad = CAVE_K * Math.sqrt(gx * gx + gy * gy + gz * gz);
        // Where the gradient vanishes, the distance is taken as infinite, so no cave is carved
        // there.
        return grad < GRAD_GUARD ? Double.MAX_VALUE : Math.abs(v0) / grad;
    }
    // Single-point form for callers without tables (getBaseColumn).
    private static double caveDistance(double x, double y, double z) {
        // Coordinates are truncated to int. Each table has one entry, at index 0.
        return caveDistance(new Axis((int) x, 1), 0, new Axis((int) y, 1), 0, new Axis((int) z, 1), 0);
    }

    /** Cave half-width at height y: full CAVE_HALF deep down, narrowed within 7 blocks
     *  of the surface so the roof stays mostly closed. */
    private static double caveWidth(int y, int ground) {
        double below = ground - y; // depth under the local surface
        // Example: 3 blocks down the half-width is 5.4 · 3/7 · 0.5 ≈ 1.16, and at 6 blocks it is ≈
        // 2.31. From 7 blocks down it is the full 5.4.
        if (below < 7.0) {
            // near the surface: width shrinks with depth toward zero at the floor
            return CAVE_HALF * (below / 7.0) * 0.5;
        }
        return CAVE_HALF;
    }

    @Override
    public void addDebugScreenInfo(List<String> text, RandomState noiseConfig, BlockPos pos) {
        text.add("Void forest — floor " + (int) Math.round(groundY(pos.getX(), pos.getZ()))
                + ", lean " + String.format("%.2f", leanAngle(pos.getX(), pos.getZ())));
    }

    /** Integer hash of (a, b) mixed with a salt. */
    private static long hash(int a, int b, long salt) {
        long h = (a * 0x9E3779B97F4A7C15L) ^ (b * 0xC2B2AE3D27D4EB4FL) ^ salt;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        return h;
    }

    private static float rand(long h, int index) {
        long v = hash((int) (h & 0xFFFF), index, h >>> 16);
        // Returns a value in [0, 1], with both ends reachable. The same (h, index) always gives
        // the same value.
        return ((v >>> 24) & 0xFFFF) / 65535f;
    }
}
