/*
 * Root of the JSON file: a schema number, the label and target-player settings, and per-server
 * data keyed by a server key string.
 */
package dev.josh.arrowowner.data;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class DatabaseData {
    public int schemaVersion = 1;
    public boolean labelsEnabled = true;
    public boolean unresolvedLabelsEnabled = true;
    public String targetPlayerName;
    public Map<String, ServerData> servers = new LinkedHashMap<>();
}
