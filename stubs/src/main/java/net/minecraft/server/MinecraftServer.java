// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: one level per dimension, the player list, commands and the tick loop.
package net.minecraft.server;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private static final Pattern DIMENSION = Pattern.compile("data/([^/]+)/dimension/([^/]+)\\.json");
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private int tickCount;

    /** The overworld, then one level per data/&lt;ns&gt;/dimension/*.json on the classpath. */
    public MinecraftServer() throws IOException, URISyntaxException {
        // Only the overworld is built in; the game also makes the nether and the end.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
            List<String> paths = new ArrayList<>();
            if (url.openConnection() instanceof JarURLConnection jar) {
                jar.getJarFile().stream().forEach(entry -> paths.add(entry.getName()));
            } else {
                Path root = Path.of(url.toURI()).getParent();
                try (Stream<Path> files = Files.walk(root.resolve("data"))) {
                    files.forEach(file -> paths.add(root.relativize(file).toString().replace('\\', '/')));
                }
            }
            for (String path : paths) {
                Matcher m = DIMENSION.matcher(path);
                if (!m.matches()) continue;
                ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath(m.group(1), m.group(2)));
                levels.putIfAbsent(key, new ServerLevel(this, key));
            }
        }
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One server tick: each level ticks (then its LevelTickEvent.Post), then ServerTickEvent.Post. */
    public void tickServer() {
        // Only Post events are posted; under NeoForge the server also posts ServerTickEvent.Pre
        // and each level's LevelTickEvent.Pre.
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
