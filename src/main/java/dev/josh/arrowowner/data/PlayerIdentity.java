/*
 * Immutable pairing of a player's UUID and name with the entity ID observed for them.
 */
package dev.josh.arrowowner.data;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record PlayerIdentity(UUID uuid, String name, int entityId) {
}
