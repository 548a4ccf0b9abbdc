// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a server level; generates its ground, ticks its time and entities, skips the night
// when every player sleeps, records particles.
package net.minecraft.server.level;

import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.StandInLog;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.ServerLevelData;
import net.neoforged.neoforge.registries.RegisterEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Map<ChunkPos, ChunkAccess> chunks = new HashMap<>();
    private int sleepTicks;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(Path.of("world", "data", dimension.location().getNamespace(), dimension.location().getPath()));
    }

    public MinecraftServer getServer() { return server; }
    /** The stand-in's world seed is fixed. */
    public long getSeed() { return 0L; }
    /** Other dimensions share the overworld's clock, as the game's derived level data does. */
    @Override public long getDayTime() { return this == server.overworld() ? dayTime : server.overworld().getDayTime(); }
    public void setDayTime(long time) { if (this == server.overworld()) dayTime = time; else server.overworld().setDayTime(time); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    /** Spawn is at 0,0 on the ground, or at y 64 while that column is empty. */
    public ServerLevelData getLevelData() {
        int y = getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0);
        return () -> new LevelData.RespawnData(new BlockPos(0, y > getMinY() ? y : 64, 0));
    }

    /**
     * The overworld's flat ground: bedrock, stone, dirt, grass up to y 63. Another dimension's chunks are filled, the first
     * time a block in one is read or set, by the chunk generator its data/&lt;ns&gt;/dimension/&lt;path&gt;.json names, if the mod registered it.
     */
    @Override protected BlockState ground(BlockPos pos) {
        if (this != server.overworld()) return chunks.computeIfAbsent(new ChunkPos(pos), this::generate).getBlockState(pos);
        int y = pos.getY();
        return (y > 63 || y < getMinY() ? Blocks.AIR : y == getMinY() ? Blocks.BEDROCK : y < 60 ? Blocks.STONE : y < 63 ? Blocks.DIRT : Blocks.GRASS_BLOCK).defaultBlockState();
    }

    @Override protected int groundTop() { return this == server.overworld() ? 63 : getMaxY(); }

    private ChunkAccess generate(ChunkPos at) {
        ChunkAccess chunk = new ChunkAccess(at);
        String path = "data/" + dimension().location().getNamespace() + "/dimension/" + dimension().location().getPath() + ".json";
        try (InputStream in = ServerLevel.class.getClassLoader().getResourceAsStream(path)) {
            String type = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("generator").get("type").getAsString();
            MapCodec<? extends ChunkGenerator> generator = RegisterEvent.registered(Registries.CHUNK_GENERATOR, Identifier.parse(type));
            return generator == null ? chunk : generator.decode(Map.of()).fillFromNoise(null, null, null, chunk).join();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override public List<ServerPlayer> players() { return liveEntities().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList(); }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        StandInLog.record("particles " + type + " x" + count + " at " + x + " " + y + " " + z);
        // Counts every player in the level; the game counts only those near enough to receive the
        // particles.
        return players().size();
    }

    /** To the integrated client when it shows this level: its connection handles the event on its next tick. */
    @Override public void broadcastEntityEvent(Entity entity, byte event) {
        Minecraft client = Minecraft.getInstance();
        if (client.level != null && client.level.serverLevel() == this) client.execute(() -> {
            if (client.getConnection() != null) client.getConnection().handleEntityEvent(entity, event); // a closed connection drops it
        });
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }
    public void addDuringTeleport(Entity entity) { entities.add(entity); }
    public void removePlayerImmediately(ServerPlayer player) { entities.remove(player); }

    /** One tick: time moves on, every entity ticks, and after 100 ticks with every player asleep it is morning. */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity e : new ArrayList<>(liveEntities())) {
            if (e.isRemoved() || e.level() != this) continue;
            e.tickCount++;
            e.tick();
        }
        List<ServerPlayer> players = players();
        // Every player must sleep here; the game uses the playersSleepingPercentage rule and
        // leaves spectators out.
        sleepTicks = !players.isEmpty() && players.stream().allMatch(ServerPlayer::isSleeping) ? sleepTicks + 1 : 0;
        if (sleepTicks >= 100) {
            setDayTime(getDayTime() + 24000 - getDayTime() % 24000);
            players.forEach(p -> p.stopSleepInBed(false, true));
        }
    }
}
