/*
 * Keeps all persisted state in one JSON file in the Fabric config directory and holds it in memory
 * as a DatabaseData tree. load reads the file, or creates it if missing. Callers fetch or create
 * per-server buckets through server() and flag their edits with markDirty(). saveIfDirty writes
 * only when something changed. data() and server() hand out the live objects, so callers edit the
 * tree directly and must mark it dirty for the change to reach disk.
 */
package dev.josh.arrowowner.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.josh.arrowowner.ArrowOwnerClient;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class ArrowOwnerDatabase {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path path = FabricLoader.getInstance().getConfigDir().resolve("arrow-owner-tracker.json");
    private DatabaseData data = new DatabaseData();
    private boolean dirty;

    public synchronized void load() {
        // A missing file is replaced at once by a default one, so the config file exists after the
        // first start.
        if (!Files.exists(path)) {
            data = new DatabaseData();
            dirty = true;
            saveIfDirty();
            return;
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            DatabaseData loaded = GSON.fromJson(reader, DatabaseData.class);
            // Gson returns null for an empty file, and that case falls back to defaults.
            data = loaded == null ? new DatabaseData() : loaded;
            // Maps that come back null, such as when the JSON holds null for them, are replaced by
            // empty ones. Later code can then read and insert without null checks.
            normalize();
        } catch (Exception exception) {
            ArrowOwnerClient.LOGGER.error("Could not read {}; starting with an empty database", path, exception);
            data = new DatabaseData();
            // The unreadable file is not rewritten here. It is overwritten by the next saveIfDirty
            // call, which the dirty flag makes happen.
            dirty = true;
        }
    }

    private void normalize() {
        if (data.servers == null) {
            data.servers = new LinkedHashMap<>();
        }

        for (ServerData serverData : data.servers.values()) {
            if (serverData.arrows == null) {
                serverData.arrows = new LinkedHashMap<>();
            }
            if (serverData.knownPlayerNamesByUuid == null) {
                serverData.knownPlayerNamesByUuid = new LinkedHashMap<>();
            }
        }
    }

    public synchronized DatabaseData data() {
        return data;
    }

    public synchronized ServerData server(String serverKey) {
        // Creating a missing bucket marks the database dirty. An existing key returns its object
        // and leaves the flag untouched.
        return data.servers.computeIfAbsent(serverKey, ignored -> {
            dirty = true;
            return new ServerData();
        });
    }

    public synchronized void markDirty() {
        dirty = true;
    }

    public synchronized void saveIfDirty() {
        if (!dirty) {
            return;
        }

        try {
            Files.createDirectories(path.getParent());
            // Data is written to a .tmp sibling and then moved over the real file, so a failed
            // write leaves the previous file intact. If the file system cannot move atomically, a
            // plain replacing move is used instead.
            Path temporary = path.resolveSibling(path.getFileName() + ".tmp");

            try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
                GSON.toJson(data, writer);
            }

            try {
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING);
            }

            // The flag is cleared only after the move succeeds. After an IOException it stays set,
            // so the next call tries again.
            dirty = false;
        } catch (IOException exception) {
            ArrowOwnerClient.LOGGER.error("Could not save {}", path, exception);
        }
    }

    public Path path() {
        return path;
    }
}
