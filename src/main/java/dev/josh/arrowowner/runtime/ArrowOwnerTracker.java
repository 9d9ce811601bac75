/*
 * Keeps a per-server record of every loaded arrow and who shot it, and shows each owner as a name
 * tag on the client. onJoin sets a fresh session id and server key. tick then refreshes a cache of
 * player entity IDs and passes each arrow through track. onDisconnect saves and clears that state.
 * An arrow's raw owner entity ID becomes a confirmed owner only when the cache maps it to a player
 * in the same session. Methods that need a server return early, return nothing or report that no
 * server is joined while serverKey is null.
 */
package dev.josh.arrowowner.runtime;

import dev.josh.arrowowner.data.ArrowOwnerDatabase;
import dev.josh.arrowowner.data.ArrowRecord;
import dev.josh.arrowowner.data.DatabaseData;
import dev.josh.arrowowner.data.PlayerIdentity;
import dev.josh.arrowowner.data.ResolutionStatus;
import dev.josh.arrowowner.data.ServerData;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1665;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_742;

@Environment(EnvType.CLIENT)
public final class ArrowOwnerTracker {
    /**
     * tick saves only when its counter is a multiple of this, so autosave runs at most once per
     * 100 ticks.
     */
    private static final int SAVE_INTERVAL_TICKS = 100;

    private final ArrowOwnerDatabase database;
    /**
     * Maps player entity ID to identity for the current session only. It is cleared on join and
     * disconnect, filled by tick, and read by track to turn a raw owner ID into a confirmed owner.
     */
    private final Map<Integer, PlayerIdentity> playerCache = new HashMap<>();
    /**
     * Random per-connection id stored with each captured raw owner ID and passed to
     * hasUsableRawOwner; null outside a connection.
     */
    private String sessionId;
    /**
     * Key of this server's data in the database: "singleplayer" or the lower-cased address. While
     * it is null, tick does nothing.
     */
    private String serverKey;
    /**
     * Counts only ticks that pass tick's early return, and is never reset.
     */
    private int ticks;

    public ArrowOwnerTracker(ArrowOwnerDatabase database) {
        this.database = database;
    }

    public void onJoin(class_310 client) {
        sessionId = UUID.randomUUID().toString();
        playerCache.clear();
        // Lower-casing lets "A.Example" and "a.example" share one record set; the test expects
        // "Server: a.example".
        serverKey = client.method_1542() ? "singleplayer" : client.method_1558().field_3761.toLowerCase(Locale.ROOT);
        for (ArrowRecord record : database.server(serverKey).arrows.values()) {
            // sessionId is already new here, so every unconfirmed record with a captured ID
            // (non-zero) that hasUsableRawOwner rejects is expired now, without waiting for its
            // arrow to load again. Records with ID 0 keep their status.
            if (!record.isConfirmed() && record.rawOwnerEntityId != 0 && !record.hasUsableRawOwner(sessionId)) {
                record.status = ResolutionStatus.EXPIRED_RAW_ID;
                database.markDirty();
            }
        }
        database.saveIfDirty();
    }

    /**
     * Saves before serverKey is cleared, so tick returns early from here until the next join.
     */
    public void onDisconnect() {
        database.saveIfDirty();
        sessionId = null;
        serverKey = null;
        playerCache.clear();
    }

    public void tick(class_310 client) {
        class_638 world = client.field_1687;
        if (world == null || serverKey == null) {
            return;
        }

        ServerData server = database.server(serverKey);
        // Players are cached before any arrow is tracked, so an arrow whose shooter appears in the
        // same tick can be confirmed at once.
        for (class_742 player : world.method_18456()) {
            PlayerIdentity identity = new PlayerIdentity(player.method_5667(), player.method_5477().getString(), player.method_5628());
            playerCache.put(identity.entityId(), identity);
            // Map.put returns the previous name. A first sighting (null) or a rename marks the
            // database dirty; an unchanged name does not.
            if (!identity.name().equals(server.knownPlayerNamesByUuid.put(identity.uuid().toString(), identity.name()))) {
                database.markDirty();
            }
        }

        DatabaseData settings = settings();
        long now = System.currentTimeMillis();
        for (class_1297 entity : world.method_18112()) {
            if (entity instanceof class_1665 arrow) {
                ArrowRecord record = track(arrow, world, server, now);
                class_2561 label = null;
                // A confirmed owner who matches the target ignoring case gets field_1076, others
                // field_1068. A null target never matches, because equalsIgnoreCase(null) is
                // false.
                if (settings.labelsEnabled && record.isConfirmed()) {
                    label = text(record.ownerName, record.ownerName.equalsIgnoreCase(settings.targetPlayerName) ? class_124.field_1076 : class_124.field_1068);
                } else if (settings.labelsEnabled && settings.unresolvedLabelsEnabled) {
                    label = text(owner(record), class_124.field_1080);
                }
                // The tag is rewritten every tick. When settings turn labels off, the null label
                // clears any earlier tag and hides it.
                arrow.method_5665(label);
                arrow.method_5880(label != null);
            }
        }

        // track marks the database dirty for every arrow it sees, so every 100th tick with an
        // arrow loaded writes the file.
        if (++ticks % SAVE_INTERVAL_TICKS == 0) {
            database.saveIfDirty();
        }
    }

    /**
     * Finds or creates the record keyed by the arrow's UUID string, refreshes its position data
     * and resolves its owner. In the test scene, arrow 41 shot by player 2 (Alex) becomes
     * CONFIRMED Alex. Arrow 42, owned by skeleton 40, which is not in the cache, becomes
     * RAW_ID_CAPTURED. Arrow 43, with no owner, becomes NO_OWNER_DATA.
     */
    private ArrowRecord track(class_1665 arrow, class_638 world, ServerData server, long now) {
        ArrowRecord record = server.arrows.computeIfAbsent(arrow.method_5667().toString(), key -> new ArrowRecord());
        // A null arrowUuid marks a record created by the line above, so the first-seen time is set
        // only once.
        if (record.arrowUuid == null) {
            record.arrowUuid = arrow.method_5667();
            record.firstSeenEpochMillis = now;
        }
        record.arrowEntityId = arrow.method_5628();
        record.entityType = class_1299.method_5890(arrow.method_5864()).toString();
        record.dimension = world.method_27983().method_29177().toString();
        record.x = arrow.method_23317();
        record.y = arrow.method_23318();
        record.z = arrow.method_23321();
        record.lastSeenEpochMillis = now;

        class_1297 owner = arrow.method_24921();
        // A missing owner leaves any earlier raw ID and session id in place instead of erasing
        // them.
        if (owner != null) {
            record.rawOwnerEntityId = owner.method_5628();
            record.captureSessionId = sessionId;
        }

        PlayerIdentity player = record.hasUsableRawOwner(sessionId) ? playerCache.get(record.rawOwnerEntityId) : null;
        // A confirmed record keeps its owner even if the raw ID later names someone else; only
        // unconfirmed records are re-resolved.
        if (player != null && !record.isConfirmed()) {
            record.ownerUuid = player.uuid();
            record.ownerName = player.name();
            record.status = ResolutionStatus.CONFIRMED;
        } else if (!record.isConfirmed()) {
            // A raw ID of 0 is treated as never captured, giving NO_OWNER_DATA rather than
            // EXPIRED_RAW_ID.
            record.status = record.hasUsableRawOwner(sessionId) ? ResolutionStatus.RAW_ID_CAPTURED
                    : record.rawOwnerEntityId != 0 ? ResolutionStatus.EXPIRED_RAW_ID : ResolutionStatus.NO_OWNER_DATA;
        }
        // Marked dirty every time, even when no field changed.
        database.markDirty();
        return record;
    }

    /**
     * Label text for a record: the owner name once confirmed, otherwise a status phrase. For
     * example, RAW_ID_CAPTURED with ID 40 gives "raw owner ID 40"; any status not listed gives "no
     * owner data".
     */
    private static String owner(ArrowRecord record) {
        return record.isConfirmed() ? record.ownerName : switch (record.status) {
            case RAW_ID_CAPTURED -> "raw owner ID " + record.rawOwnerEntityId;
            case EXPIRED_RAW_ID -> "expired owner ID";
            default -> "no owner data";
        };
    }

    public DatabaseData settings() {
        return database.data();
    }

    public void setLabelsEnabled(boolean enabled) {
        settings().labelsEnabled = enabled;
        save();
    }

    public void setUnresolvedLabelsEnabled(boolean enabled) {
        settings().unresolvedLabelsEnabled = enabled;
        save();
    }

    public void setTargetPlayer(String playerName) {
        settings().targetPlayerName = playerName;
        save();
    }

    /**
     * A null target highlights no player, and sendStatus then shows "none".
     */
    public void clearTargetPlayer() {
        setTargetPlayer(null);
    }

    /**
     * Marks dirty before saveIfDirty so each setting change is written at once, not at the next
     * autosave.
     */
    private void save() {
        database.markDirty();
        database.saveIfDirty();
    }

    /**
     * Builds one multi-line report and sends each line as its own message. When not joined, the
     * server lines are replaced by "Not joined to a server.", and the session, label, target and
     * path lines always follow.
     */
    public void sendStatus(Consumer<class_2561> feedback, class_310 client) {
        DatabaseData settings = settings();
        ServerData server = serverKey == null ? null : database.server(serverKey);
        String status = (server == null ? "Not joined to a server." : "Server: " + serverKey
                + "\nArrow records: " + server.arrows.size() + " (" + server.arrows.values().stream().filter(ArrowRecord::isConfirmed).count()
                + " confirmed)\nKnown player names: " + server.knownPlayerNamesByUuid.size())
                + "\nPlayers seen this session: " + playerCache.size()
                + "\nLabels: " + (settings.labelsEnabled ? "ON" : "OFF") + ", unresolved labels: " + (settings.unresolvedLabelsEnabled ? "ON" : "OFF")
                + "\nTarget player: " + (settings.targetPlayerName == null ? "none" : settings.targetPlayerName)
                + "\nDatabase: " + database.path();
        status.lines().forEach(line -> feedback.accept(text(line, class_124.field_1080)));
    }

    /**
     * Returns the freshly tracked record of the loaded arrow closest to the local player within
     * distance blocks. Returns null when not joined, when there is no player, or when no arrow is
     * in range.
     */
    public ArrowRecord nearestLoadedArrow(class_310 client, int distance) {
        class_638 world = client.field_1687;
        class_1297 player = client.field_1724;
        if (world == null || player == null || serverKey == null) {
            return null;
        }

        class_1665 nearest = null;
        // The cast comes before multiplying, so a large distance cannot overflow int; squared
        // distances avoid a square root. In the test, arrow 41 at (1,0,1) is 2 from (0,0,0), so
        // distance 1 (squared 1) finds nothing.
        double nearestSquared = (double) distance * distance;
        for (class_1297 entity : world.method_18112()) {
            // The bound shrinks to each hit, and <= lets a later arrow at an equal distance
            // replace an earlier one.
            if (entity instanceof class_1665 arrow && player.method_5858(arrow) <= nearestSquared) {
                nearest = arrow;
                nearestSquared = player.method_5858(arrow);
            }
        }
        // Tracking the found arrow here means the returned record matches its current position and
        // owner.
        return nearest == null ? null : track(nearest, world, database.server(serverKey), System.currentTimeMillis());
    }

    /**
     * Gives, for example, "minecraft:arrow #41 at 1, 0, 1: Alex" with coordinates rounded to whole
     * blocks: field_1060 when confirmed, field_1080 otherwise. A null record gives the not-found
     * message.
     */
    public class_2561 describe(ArrowRecord record) {
        return record == null ? text("No loaded arrow found in range.", class_124.field_1054)
                : text(String.format(Locale.ROOT, "%s #%d at %d, %d, %d: %s", record.entityType, record.arrowEntityId,
                        Math.round(record.x), Math.round(record.y), Math.round(record.z), owner(record)),
                        record.isConfirmed() ? class_124.field_1060 : class_124.field_1080);
    }

    /**
     * Sends a header, then up to limit records, most recently seen first. When not joined, the
     * empty map leaves only the header.
     */
    public void listRecords(Consumer<class_2561> feedback, int limit) {
        Map<String, ArrowRecord> records = serverKey == null ? Map.of() : database.server(serverKey).arrows;
        feedback.accept(serverKey == null ? text("Not joined to a server.", class_124.field_1054)
                : records.isEmpty() ? text("No arrow records for this server.", class_124.field_1054)
                : text("Arrow records for " + serverKey + ": " + records.size(), class_124.field_1075));
        records.values().stream()
                .sorted((left, right) -> Long.compare(right.lastSeenEpochMillis, left.lastSeenEpochMillis))
                .limit(limit)
                .forEach(record -> feedback.accept(describe(record)));
    }

    public Map<Integer, PlayerIdentity> playerCacheSnapshot() {
        // A copy, so callers cannot change the live cache.
        return new HashMap<>(playerCache);
    }

    /**
     * Drops this server's whole entry and returns how many arrow records it held: 0 when not
     * joined or nothing was stored. It saves in every case.
     */
    public int clearCurrentServerData() {
        ServerData removed = serverKey == null ? null : database.data().servers.remove(serverKey);
        save();
        return removed == null ? 0 : removed.arrows.size();
    }

    private static class_2561 text(String text, class_124 colour) {
        return class_2561.method_43470(text).method_27692(colour);
    }
}
