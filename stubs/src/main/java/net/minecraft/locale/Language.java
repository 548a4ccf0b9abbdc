// Stand-in for Minecraft's net.minecraft.locale.Language: every assets/<ns>/lang/en_us.json found on the classpath.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarFile;

/**
 * Only en_us files are read, whatever language is chosen; the game's client loads the selected
 * language over en_us.
 */
public final class Language {
    private static Language instance;
    private final Map<String, String> lines = new HashMap<>();

    public static synchronized Language getInstance() { if (instance == null) instance = new Language(); return instance; }
    public String getOrDefault(String key) { return lines.getOrDefault(key, key); }

    private Language() {
        try {
            Set<String> files = new TreeSet<>();
            for (URL root : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                if (root.getProtocol().equals("file")) {
                    try (var dirs = Files.list(Paths.get(root.toURI()))) { dirs.forEach(d -> files.add("assets/" + d.getFileName() + "/lang/en_us.json")); }
                } else if (root.getProtocol().equals("jar")) {
                    String jar = root.getPath().substring(5, root.getPath().indexOf("!"));
                    try (JarFile jf = new JarFile(Paths.get(new URL("file:" + jar).toURI()).toFile())) {
                        jf.stream().map(e -> e.getName()).filter(n -> n.matches("assets/[^/]+/lang/en_us\\.json")).forEach(files::add);
                    }
                }
            }
            for (String file : files)
                for (URL url : Collections.list(Language.class.getClassLoader().getResources(file)))
                    try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        lines.putAll(new Gson().<Map<String, String>>fromJson(in, new TypeToken<Map<String, String>>() {}.getType()));
                    }
        } catch (Exception e) { throw new IllegalStateException("reading lang files", e); }
    }
}
