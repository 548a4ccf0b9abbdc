// Stand-in for NeoForge/FML's mixin launch: a java agent that boots the real Mixin library and applies the mods' mixin configs as classes load.
package net.neoforged.fml.loading.mixin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinAgent {
    private static final Pattern CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"");
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/",
            "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/maven/", "org/slf4j/", "com/google/", "it/unimi/",
            "io/netty/", "org/joml/", "org/lwjgl/", "org/jspecify/", "net/neoforged/bus/", "net/jodah/"};

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        ClassLoader loader = MixinAgent.class.getClassLoader();
        for (Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml"); tomls.hasMoreElements(); ) {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(tomls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                boolean mixins = false;
                for (String line; (line = in.readLine()) != null; ) {
                    // This is a line scan, not a TOML parser. It finds only a quoted config key
                    // that starts its own line inside a [[mixins]] table, so mixin entries written
                    // as inline tables or with other quoting are not picked up, unlike FML, which
                    // reads the file as TOML.
                    if (line.trim().startsWith("[")) mixins = line.trim().equals("[[mixins]]");
                    Matcher m = CONFIG.matcher(line);
                    if (mixins && m.find()) Mixins.addConfiguration(m.group(1));
                }
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader classLoader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (classLoader == null || name == null || redefined != null || skipped(name)) return null;
                try {
                    String dotted = name.replace('/', '.');
                    byte[] out = FMLMixinService.transformer.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) { // the JVM drops a transformer's exceptions silently
                    System.err.println("Mixin failed on " + name);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }

    private static boolean skipped(String name) {
        for (String prefix : SKIP) if (name.startsWith(prefix)) return true;
        return false;
    }
}
