/*
 * Wires the client-side pieces together at startup. One database and one tracker built over it
 * live in static fields, so every event handler and any caller of tracker() works on the same
 * state. On initialization the database is loaded from disk first. Then the chat commands, the
 * end-of-tick hook and the connection join and disconnect hooks are registered, and each one hands
 * its work straight to the tracker.
 */
package dev.josh.arrowowner;

import dev.josh.arrowowner.command.ArrowOwnerCommands;
import dev.josh.arrowowner.data.ArrowOwnerDatabase;
import dev.josh.arrowowner.runtime.ArrowOwnerTracker;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class ArrowOwnerClient implements ClientModInitializer {
    public static final String MOD_ID = "arrow_owner_tracker";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static final ArrowOwnerDatabase DATABASE = new ArrowOwnerDatabase();
    /**
     * Static initializers run in textual order, so DATABASE must stay above this line; otherwise
     * the tracker would be built with a null database.
     */
    private static final ArrowOwnerTracker TRACKER = new ArrowOwnerTracker(DATABASE);

    @Override
    public void onInitializeClient() {
        // Loading comes before any hook is registered, so no tick or join handler can run against
        // the empty default data.
        DATABASE.load();

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                ArrowOwnerCommands.register(dispatcher, TRACKER));

        ClientTickEvents.END_CLIENT_TICK.register(TRACKER::tick);
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> TRACKER.onJoin(client));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> TRACKER.onDisconnect());

        LOGGER.info("Arrow Owner Tracker initialized");
    }

    public static ArrowOwnerTracker tracker() {
        return TRACKER;
    }
}
