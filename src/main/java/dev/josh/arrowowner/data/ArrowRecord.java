/*
 * Mutable entry for one arrow entity as stored in the JSON database. It holds the arrow's
 * identity, its owner data, and its last known position and times.
 */
package dev.josh.arrowowner.data;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ArrowRecord {
    public UUID arrowUuid;
    public int arrowEntityId;
    public String entityType;
    public int rawOwnerEntityId;
    public String captureSessionId;
    public UUID ownerUuid;
    public String ownerName;
    public ResolutionStatus status = ResolutionStatus.NO_OWNER_DATA;
    public String dimension;
    public double x;
    public double y;
    public double z;
    public long firstSeenEpochMillis;
    public long lastSeenEpochMillis;

    /**
     * Needs the status plus both owner UUID and owner name. A CONFIRMED record that lacks either
     * one still returns false.
     */
    public boolean isConfirmed() {
        return status == ResolutionStatus.CONFIRMED && ownerUuid != null && ownerName != null;
    }

    /**
     * A raw owner entity ID is usable only within the session that captured it. Zero means no ID,
     * and a null or different session ID makes it unusable.
     */
    public boolean hasUsableRawOwner(String currentSessionId) {
        return rawOwnerEntityId != 0 && captureSessionId != null && captureSessionId.equals(currentSessionId);
    }
}
