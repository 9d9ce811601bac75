/*
 * Per-server bucket holding arrow records keyed by string and known player names keyed by UUID
 * string. Both maps start empty.
 */
package dev.josh.arrowowner.data;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ServerData {
    public Map<String, ArrowRecord> arrows = new LinkedHashMap<>();
    public Map<String, String> knownPlayerNamesByUuid = new LinkedHashMap<>();
}
