// Stand-in for the game: starts the mod that fabric.mod.json names, then plays input lines.
package net.fabricmc.host;

import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.InputStreamReader;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.*;

public final class ClientHost implements FabricClientCommandSource {
    private final class_310 client = new class_310();
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final Consumer<String> out;

    public ClientHost(Consumer<String> out) throws ReflectiveOperationException {
        this.out = out;
        String entrypoint = JsonParser.parseReader(new InputStreamReader(ClientHost.class.getResourceAsStream("/fabric.mod.json")))
                .getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
        ((ClientModInitializer) Class.forName(entrypoint).getConstructor().newInstance()).onInitializeClient();
        // Fabric passes a CommandRegistryAccess to registration callbacks; this stub passes null
        // and registers commands only once, at construction.
        ClientCommandRegistrationCallback.EVENT.listeners.forEach(listener -> listener.register(dispatcher, null));
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        new ClientHost(System.out::println).run(new Scanner(System.in).useDelimiter("\n").tokens());
    }

    public void sendFeedback(class_2561 message) { out.accept(message.getString()); }
    public class_310 getClient() { return client; }

    public void run(Stream<String> lines) {
        lines.map(line -> line.trim().split("\\s+")).forEach(word -> {
            class_638 world = client.field_1687;
            int id = word.length > 1 && word[1].matches("\\d+") ? Integer.parseInt(word[1]) : 1;
            double[] pos = word[0].matches("player|spawn") ? Stream.of(word[3], word[4], word[5]).mapToDouble(Double::parseDouble).toArray() : null;
            try {
                switch (word[0]) {
                    case "" -> { }
                    case "join" -> {
                        client.serverEntry = word.length > 1 ? new class_642(word[1]) : null;
                        client.field_1687 = new class_638();
                        client.field_1724 = null;
                        // Fabric passes the live network handler and packet sender to JOIN
                        // listeners; this stub passes null for both.
                        ClientPlayConnectionEvents.JOIN.listeners.forEach(listener -> listener.onPlayReady(null, null, client));
                    }
                    case "player" -> {
                        class_742 player = new class_742(id, word[2], pos);
                        client.field_1724 = client.field_1724 == null ? player : client.field_1724;
                        world.entities.put(id, player);
                    }
                    case "spawn" -> world.entities.put(id, word[2].matches("minecraft:(spectral_)?arrow|minecraft:trident")
                            ? new class_1665(id, word[2], pos, word.length > 6 ? world.entities.get(Integer.parseInt(word[6])) : null)
                            : new class_1297(id, UUID.randomUUID(), word[2], pos));
                    case "remove" -> world.entities.remove(id);
                    case "tick" -> {
                        // Fires END_CLIENT_TICK the given number of times back to back, with no
                        // game time passing between calls.
                        for (int tick = 0; tick < id; tick++) {
                            ClientTickEvents.END_CLIENT_TICK.listeners.forEach(listener -> listener.onEndTick(client));
                        }
                    }
                    case "disconnect" -> {
                        // DISCONNECT listeners also get a null handler here, and the world is
                        // cleared only after they run.
                        ClientPlayConnectionEvents.DISCONNECT.listeners.forEach(listener -> listener.onPlayDisconnect(null, client));
                        client.field_1687 = null;
                    }
                    case "show" -> world.entities.values().forEach(entity -> out.accept(entity.method_5628()
                            + (entity.method_5807() && entity.method_5797() instanceof class_5250 tag ? " " + tag.getString() + " " + tag.formatting : "")));
                    default -> dispatcher.execute(String.join(" ", word).replaceFirst("^/", ""), this);
                }
            } catch (CommandSyntaxException exception) {
                out.accept(exception.getMessage());
            }
        });
    }
}
