// Host helper standing in for Minecraft's resource manager: finds assets/ and data/ files on the class path
// (directories and jars), so tags and translations are read from every mod's files.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ClassPathResources {
    /**
     * Filled once by all() and then reused, so the class path is scanned at most once per run.
     */
    private static Map<String, List<URL>> files;

    private ClassPathResources() {
    }

    /** Every file whose class-path-relative name starts with {@code prefix} and ends with {@code suffix}, by name. */
    public static Map<String, List<URL>> list(String prefix, String suffix) {
        // A TreeMap, so the result is sorted by file name.
        Map<String, List<URL>> found = new TreeMap<>();
        all().forEach((name, urls) -> {
            if (name.startsWith(prefix) && name.endsWith(suffix))
                found.put(name, urls);
        });
        return found;
    }

    public static JsonElement readJson(URL url) {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + url, e);
        }
    }

    private static synchronized Map<String, List<URL>> all() {
        if (files != null)
            return files;
        Map<String, List<URL>> found = new LinkedHashMap<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null)
                loader = ClassPathResources.class.getClassLoader();
            for (String root : List.of("assets", "data")) {
                Enumeration<URL> roots = loader.getResources(root);
                while (roots.hasMoreElements()) {
                    URL url = roots.nextElement();
                    if (url.getProtocol().equals("file"))
                        scanDirectory(Path.of(URI.create(url.toString())).getParent(), root, found);
                    else if (url.openConnection() instanceof JarURLConnection jar)
                        scanJar(jar.getJarFile(), found);
                }
            }
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                Path path = Path.of(entry.isEmpty() ? "." : entry);
                if (Files.isDirectory(path)) {
                    scanDirectory(path, "assets", found);
                    scanDirectory(path, "data", found);
                } else if (entry.endsWith(".jar") && Files.isRegularFile(path)) {
                    try (JarFile jar = new JarFile(path.toFile())) {
                        scanJar(jar, found);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        files = found;
        return files;
    }

    private static void scanDirectory(Path base, String root, Map<String, List<URL>> found) throws IOException {
        Path dir = base.resolve(root);
        if (!Files.isDirectory(dir))
            return;
        try (Stream<Path> walk = Files.walk(dir)) {
            for (Path file : walk.filter(Files::isRegularFile).toList())
                add(found, base.relativize(file).toString().replace(File.separatorChar, '/'), file.toUri().toURL());
        }
    }

    private static void scanJar(JarFile jar, Map<String, List<URL>> found) throws IOException {
        String base = "jar:" + new File(jar.getName()).toURI() + "!/";
        for (JarEntry entry : Collections.list(jar.entries())) {
            String name = entry.getName();
            if (!entry.isDirectory() && (name.startsWith("assets/") || name.startsWith("data/")))
                add(found, name, URI.create(base + name).toURL());
        }
    }

    private static void add(Map<String, List<URL>> found, String name, URL url) {
        List<URL> urls = found.computeIfAbsent(name, k -> new ArrayList<>());
        // The context loader and java.class.path can reach the same file, so a URL is added to a
        // name only if its string is not already there.
        if (urls.stream().noneMatch(existing -> existing.toString().equals(url.toString())))
            urls.add(url);
    }
}
