/*
 * Drives the mod through ClientHost with scripted input lines and checks the printed feedback and
 * name tags. The tests cover labels, commands, bad input, and reloading the saved JSON. All tests
 * share one static host and one config file, so settings and server records persist from one run
 * to the next.
 */
package dev.josh.arrowowner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.josh.arrowowner.data.ArrowOwnerDatabase;
import dev.josh.arrowowner.data.ArrowRecord;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.fabricmc.host.ClientHost;

import org.junit.jupiter.api.Test;

class ArrowOwnerClientTest {
    private static final StringBuilder OUT = new StringBuilder();
    private static final Path FILE = Path.of("target/test-config/arrow-owner-tracker.json");
    private static ClientHost host;

    private static String run(String... lines) throws Exception {
        // The host is built once. The config dir property is set and the old file deleted before
        // it starts, so the mod begins with no saved data.
        if (host == null) {
            System.setProperty("fabric.configDir", FILE.getParent().toString());
            Files.deleteIfExists(FILE);
            host = new ClientHost(line -> OUT.append(line).append('\n'));
        }
        // Reset on each call, so the returned text holds only this run's output.
        OUT.setLength(0);
        // Every line is followed by a tick. A join line also gets a fixed scene: players 1 Me and
        // 2 Alex, skeleton 40, arrow 41 owned by Alex, arrow 42 owned by the skeleton, and arrow
        // 43 with no owner. String::lines splits the scene into single commands, and empty entries
        // do nothing.
        host.run(Stream.of(lines).flatMap(line -> Stream.of(line, line.startsWith("join") ? "player 1 Me 0 0 0\nplayer 2 Alex 9 0 0\n"
                + "spawn 40 minecraft:skeleton 3 0 3\nspawn 41 minecraft:arrow 1 0 1 2\nspawn 42 minecraft:arrow 4 0 4 40\nspawn 43 minecraft:arrow 20 0 0" : "", "tick"))
                .flatMap(String::lines));
        return OUT.toString();
    }

    @Test
    void tracksLabelsAndAnswersCommands() throws Exception {
        String out = run("join A.Example", "show", "/arrowowner", "/ao nearest", "/ao nearest 1", "/ao list 1", "/ao players");
        // No target is set, so Alex's tag uses field_1068.
        assertTrue(out.contains("41 Alex field_1068\n42 raw owner ID 40 field_1080\n43 no owner data field_1080\nServer: a.example\nArrow records: 3 (1 confirmed)"));
        assertTrue(out.contains("#41 at 1, 0, 1: Alex\nNo loaded arrow found in range.\nArrow records for a.example: 3\nminecraft:arrow #41 at 1, 0, 1: Alex\n"
                + "Player entity IDs for this session:\n2 → Alex ("));
    }

    @Test
    void labelSettingsChangeTheNameTags() throws Exception {
        assertTrue(run("join b", "/ao labels false", "show").endsWith("OFF\n1\n2\n40\n41\n42\n43\n"));
        // Target ALEX matches Alex ignoring case, giving field_1076. With unresolved labels off,
        // arrows 42 and 43 show no tag.
        assertTrue(run("/ao labels", "/ao unresolved-labels false", "/ao target ALEX", "show", "/ao unresolved-labels", "/ao target clear")
                .contains("41 Alex field_1076\n42\n43\n"));
    }

    @Test
    void badCommandsReportAndClearConfirms() throws Exception {
        assertTrue(run("join c", "/ao nearest 0", "/ao labels maybe", "/ao clear", "/ao clear confirm", "/ao").startsWith("Invalid distance: '0'\n"
                + "Invalid enabled: 'maybe'\nIncomplete command: ao clear\nCleared 3 arrow records for this server.\nServer: c\n"));
    }

    @Test
    void recordsSettingsAndExpiredIdsSurviveReload() throws Exception {
        // The second join starts a new session, so onJoin expires arrow 42's raw ID and saves. The
        // new scene's arrows get fresh random UUIDs and are not saved after a single tick.
        run("join d", "/ao target Alex", "disconnect", "join d");
        ArrowOwnerDatabase database = new ArrowOwnerDatabase();
        database.load();
        // This clear saves only after the separate database has loaded, so that database still
        // reads Alex.
        run("/ao target clear");
        assertEquals("Alex", database.data().targetPlayerName);
        for (ArrowRecord record : database.data().servers.get("d").arrows.values()) {
            // Indexes the expected statuses by arrow ID minus 41.
            assertEquals(new String[] {"CONFIRMED", "EXPIRED_RAW_ID", "NO_OWNER_DATA"}[record.arrowEntityId - 41], record.status.name());
        }
        // A malformed file is expected to load as empty data.
        Files.writeString(FILE, "{ not json");
        database.load();
        assertTrue(database.data().servers.isEmpty());
    }
}
