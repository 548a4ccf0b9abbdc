// Stand-in for Minecraft's net.minecraft.world.level.Level: plain, a block map (over air, or the ground a server level generates), an entity list, time, and recorded sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StandInLog;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    private static final RegistryAccess REGISTRIES = new RegistryAccess();
    private static final Scoreboard SCOREBOARD = new Scoreboard();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Long, Integer> columnTops = new HashMap<>();
    private final Set<BlockPos> lights = new HashSet<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new CopyOnWriteArrayList<>(); // the mod's thunder and wolf threads read it too
    private final RandomSource random = RandomSource.create();
    private final DamageSources damageSources = new DamageSources();
    private final EnvironmentAttributeSystem environmentAttributes = new EnvironmentAttributeSystem();
    protected long gameTime, dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) { this.dimension = dimension; this.clientSide = clientSide; }

    public ResourceKey<Level> dimension() { return dimension; }
    public boolean isClientSide() { return clientSide; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    /**
     * Brightness outside is a fixed window of day time here and ignores weather, where Minecraft
     * derives it from sky darkening.
     */
    public boolean isBrightOutside() { long t = getDayTime() % 24000; return t < 13000 || t >= 23000; }
    /**
     * Always 0, so it never rains here, where Minecraft interpolates the rain level.
     */
    public float getRainLevel(float partialTick) { return 0.0F; }
    public Scoreboard getScoreboard() { return SCOREBOARD; }
    public DamageSources damageSources() { return damageSources; }
    public EnvironmentAttributeSystem environmentAttributes() { return environmentAttributes; }
    @Override public RegistryAccess registryAccess() { return REGISTRIES; }
    /**
     * The same build range and sea level serve every dimension, where Minecraft takes them from
     * the dimension type.
     */
    @Override public int getMinY() { return -64; }
    @Override public int getHeight() { return 384; }
    @Override public int getSeaLevel() { return 63; }
    /**
     * Every chunk counts as loaded here, unlike Minecraft.
     */
    @Override public boolean hasChunk(int chunkX, int chunkZ) { return true; }

    // Blocks

    @Override public BlockState getBlockState(BlockPos pos) { BlockState placed = blocks.get(pos); return placed != null ? placed : ground(pos); }

    /** What stands where no block was placed: air; a server level's generated ground, at most as high as groundTop. */
    protected BlockState ground(BlockPos pos) { return Blocks.AIR.defaultBlockState(); }
    protected int groundTop() { return getMinY() - 1; }

    /**
     * The flags are ignored, so no neighbour updates happen, and positions outside the build
     * height are stored, where Minecraft refuses them.
     */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos at = pos.immutable();
        BlockState old = getBlockState(at);
        if (old.equals(state)) return false;
        blocks.put(at, state);
        if (!(state.getBlock() instanceof EntityBlock entityBlock)) blockEntities.remove(at);
        else if (old.getBlock() != state.getBlock()) blockEntities.put(at, entityBlock.newBlockEntity(at, state));
        if (state.getLightEmission() > 0) lights.add(at); else lights.remove(at);
        columnTops.merge(column(at.getX(), at.getZ()), at.getY(), Math::max);
        StandInLog.record("block " + at + " " + state + " in " + dimension.location());
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    @Override public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // Always leaves air and drops one item of the block, where Minecraft leaves the block's
        // fluid and drops by loot table.
        setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        if (drop) addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(state.getBlock().asItem())));
        return true;
    }

    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) { StandInLog.record("block breaking " + pos + " stage " + progress + " by " + breakerId); }

    /** Scans the column down from its highest placed block or the ground's top. */
    @Override public int getHeight(Heightmap.Types type, int x, int z) {
        int top = Math.max(columnTops.getOrDefault(column(x, z), getMinY() - 1), groundTop());
        for (int y = top; y >= getMinY(); y--) if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        return getMinY();
    }

    @Override public boolean canSeeSky(BlockPos pos) {
        int top = Math.max(columnTops.getOrDefault(column(pos.getX(), pos.getZ()), getMinY() - 1), groundTop());
        for (int y = top; y > pos.getY(); y--) if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        return true;
    }

    /** Sky light is 15 under open sky; block light falls off by one per block (taxicab) from each light source. */
    @Override public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) return canSeeSky(pos) ? 15 : 0;
        int light = 0;
        // Walls do not stop block light here, unlike Minecraft's light propagation.
        for (BlockPos source : lights) {
            int d = Math.abs(source.getX() - pos.getX()) + Math.abs(source.getY() - pos.getY()) + Math.abs(source.getZ() - pos.getZ());
            light = Math.max(light, getBlockState(source).getLightEmission() - d);
        }
        return light;
    }

    @Override public int getMaxLocalRawBrightness(BlockPos pos) { return Math.max(getBrightness(LightLayer.SKY, pos) - (isBrightOutside() ? 0 : 11), getBrightness(LightLayer.BLOCK, pos)); }

    @Override public boolean noCollision(Entity entity, AABB box) {
        // Only asks whether each touched block has any collision shape, not whether that shape
        // meets the box, and ignores entities and the world border.
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ)))
            if (!getBlockState(pos).getCollisionShape(this, pos).isEmpty()) return false;
        return true;
    }

    private static long column(int x, int z) { return ((long) x << 32) ^ (z & 0xFFFFFFFFL); }

    // Entities

    @Override public boolean addFreshEntity(Entity entity) {
        // Never rejects an entity, not even one already added.
        entities.add(entity);
        StandInLog.record("entity added " + entity.getType() + " at " + entity.position() + " in " + dimension.location());
        return true;
    }

    /** The live entities still in this level. */
    protected List<Entity> liveEntities() {
        entities.removeIf(e -> e.isRemoved() || e.level() != this);
        return entities;
    }

    @Override public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : liveEntities()) if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    @Override public List<? extends Player> players() { return liveEntities().stream().filter(Player.class::isInstance).map(Player.class::cast).toList(); }

    public Entity getEntity(int id) { for (Entity e : liveEntities()) if (e.getId() == id) return e; return null; }

    public Entity getEntity(UUID uuid) { for (Entity e : liveEntities()) if (e.getUUID().equals(uuid)) return e; return null; }

    /** Server side the event goes to the clients; elsewhere nothing. */
    public void broadcastEntityEvent(Entity entity, byte event) {}

    // Sounds and explosions

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch); }

    public void playSound(Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) { playSound(except, x, y, z, sound.value(), source, volume, pitch); }

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        StandInLog.record("sound " + sound + " at " + x + " " + y + " " + z + " (" + source + ", " + volume + ", " + pitch + ")");
    }

    /** Breaks the blocks in the radius unless a Detonate listener takes them out of the list, and hurts entities within twice the radius. */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        StandInLog.record("explosion at " + x + " " + y + " " + z + " radius " + radius);
        List<BlockPos> affected = new ArrayList<>();
        int r = (int) Math.ceil(radius);
        BlockPos center = BlockPos.containing(x, y, z);
        // Blocks are chosen by a plain sphere with no blast resistance apart from bedrock's, they
        // drop nothing, and MOB and TNT act alike.
        if (interaction != ExplosionInteraction.NONE) for (BlockPos pos : BlockPos.betweenClosed(center.offset(-r, -r, -r), center.offset(r, r, r)))
            if (pos.distSqr(center) <= radius * radius && !getBlockState(pos).isAir() && !getBlockState(pos).is(Blocks.BEDROCK)) affected.add(pos);
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(affected));
        for (BlockPos pos : affected) setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        Explosion explosion = new Explosion() {};
        double reach = radius * 2.0;
        for (Entity e : getEntitiesOfClass(Entity.class, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), e -> !e.ignoreExplosion(explosion))) {
            // Damage leaves out Minecraft's exposure factor, and there is no knockback.
            double impact = 1.0 - Math.sqrt(e.distanceToSqr(new Vec3(x, y, z))) / reach;
            if (impact > 0) e.hurt(damageSources.explosion(source), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
        }
    }

    public enum ExplosionInteraction { NONE, MOB, TNT }
}
