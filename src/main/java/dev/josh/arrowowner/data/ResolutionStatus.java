/*
 * Levels of how far an arrow's owner has been resolved. ArrowRecord starts new records at
 * NO_OWNER_DATA.
 */
package dev.josh.arrowowner.data;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum ResolutionStatus {
    CONFIRMED,
    RAW_ID_CAPTURED,
    EXPIRED_RAW_ID,
    NO_OWNER_DATA
}
