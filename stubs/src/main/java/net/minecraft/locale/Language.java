// Stand-in for Minecraft's Language: en_us translations read from assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new ConcurrentHashMap<>();
    private final Set<String> loaded = new HashSet<>();

    private Language() {
        loadNamespace("minecraft");
        loadNamespace("standin");
        loadNamespace("create");
    }

    public static Language getInstance() {
        return INSTANCE;
    }

    /** Reads every assets/<namespace>/lang/en_us.json on the classpath (once per namespace). */
    public synchronized void loadNamespace(String namespace) {
        if (!loaded.add(namespace)) {
            return;
        }
        try {
            Enumeration<URL> urls = Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
            while (urls.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        // Values are kept as read, while the game's loader rewrites %d and %f
                        // specifiers to %s, so here a numeric specifier given a text argument
                        // fails to format.
                        entries.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
