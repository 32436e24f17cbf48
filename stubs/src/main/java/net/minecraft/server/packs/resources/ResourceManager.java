// Stand-in for Minecraft's ResourceManager: the data/<namespace>/<path> files of every class path
// root (the mod's bundled data and the stand-in's), later roots winning for the same file.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/**
 * Minecraft's ResourceManager is an interface over the loaded packs; this stub is a class that
 * reads every data folder on the system class path.
 */
public class ResourceManager {
    private final Map<Identifier, Resource> resources = new TreeMap<>();

    /** Scans the class path once; a reload makes a new manager. */
    public ResourceManager() {
        try {
            for (URL root : Collections.list(ClassLoader.getSystemClassLoader().getResources("data"))) {
                scan(root.toURI());
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private void scan(URI root) throws IOException {
        Path data;
        if (root.getScheme().equals("jar")) {
            FileSystem fileSystem;
            try {
                fileSystem = FileSystems.newFileSystem(root, Map.of());
            } catch (FileSystemAlreadyExistsException exception) {
                fileSystem = FileSystems.getFileSystem(root);
            }
            data = fileSystem.provider().getPath(root);
        } else {
            data = Path.of(root);
        }
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                List<String> parts = List.of(data.relativize(file).toString().replace('\\', '/').split("/", 2));
                if (parts.size() == 2) {
                    resources.put(Identifier.fromNamespaceAndPath(parts.get(0), parts.get(1)), new Resource(file.toUri().toURL()));
                }
            }
        }
    }

    public Optional<Resource> getResource(Identifier id) {
        return Optional.ofNullable(resources.get(id));
    }

    /** The files under a folder whose ids pass the filter, sorted by id. */
    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        resources.forEach((id, resource) -> {
            if (id.getPath().startsWith(path + "/") && filter.test(id)) {
                found.put(id, resource);
            }
        });
        return found;
    }
}
