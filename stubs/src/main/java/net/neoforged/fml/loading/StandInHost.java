// Stand-in for the NeoForge loader and the integrated server launcher: loads the mod as the host does, joins players, runs commands and ticks.
package net.neoforged.fml.loading;

import com.mojang.authlib.GameProfile;

import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class StandInHost {
    /** Hooks of the integrated client (the client stand-in sets them): its loading events on the mod bus, a joined player, one client tick. */
    public static Consumer<IEventBus> clientLoading = bus -> {};
    public static Consumer<ServerPlayer> clientJoin = player -> {};
    public static Runnable clientTick = () -> {};

    public static MinecraftServer server;

    /** Creates the server, constructs the mod's @Mod class with its mod bus, posts the loading events, then the server's RegisterCommandsEvent. */
    public static void start() throws Exception {
        Minecraft.getInstance(); // the integrated client sets its hooks above
        server = new MinecraftServer();
        IEventBus modBus = BusBuilder.builder().build();
        // Needs a constructor taking exactly one IEventBus; NeoForge also accepts ModContainer and
        // Dist parameters, in any combination.
        modClass().getConstructor(IEventBus.class).newInstance(modBus);
        modBus.post(new RegisterEvent());
        DefaultAttributes.putAll(modBus.post(new EntityAttributeCreationEvent()).getAttributes());
        modBus.post(new RegisterPayloadHandlersEvent());
        clientLoading.accept(modBus);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
    }

    public static ServerPlayer join(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        player.connection = new ServerGamePacketListenerImpl(player); // as in the game, connected before it logs in
        clientJoin.accept(player);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Runs a chat command line as the player (the integrated server's owner is an operator). */
    public static void command(ServerPlayer player, String line) {
        int permission = server.getPlayerList().isOp(player.getGameProfile()) ? 4 : 0;
        server.getCommands().performPrefixedCommand(new CommandSourceStack(server, player, permission), line);
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            clientTick.run();
        }
    }

    /** The class annotated @Mod with the modId that META-INF/neoforge.mods.toml names, found in the same classpath root. */
    private static Class<?> modClass() throws Exception {
        URL toml = StandInHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        String modId;
        try (InputStream in = toml.openStream()) {
            // A regex, not a TOML parser, and only its first match counts, so one mod per file;
            // NeoForge constructs every mod the file lists.
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            m.find();
            modId = m.group(1);
        }
        for (byte[] bytes : classFiles(toml)) {
            String[] found = new String[2];
            new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                    found[0] = name.replace('/', '.');
                }

                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (!descriptor.equals("Lnet/neoforged/fml/common/Mod;")) return null;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            found[1] = (String) value;
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
            if (modId.equals(found[1])) return Class.forName(found[0]);
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class");
    }

    private static List<byte[]> classFiles(URL toml) throws Exception {
        List<byte[]> classes = new ArrayList<>();
        if (toml.openConnection() instanceof JarURLConnection jar) {
            for (var entry : Collections.list(jar.getJarFile().entries())) {
                if (entry.getName().endsWith(".class")) classes.add(jar.getJarFile().getInputStream(entry).readAllBytes());
            }
        } else {
            try (Stream<Path> files = Files.walk(Path.of(toml.toURI()).getParent().getParent())) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) classes.add(Files.readAllBytes(file));
            }
        }
        return classes;
    }
}
