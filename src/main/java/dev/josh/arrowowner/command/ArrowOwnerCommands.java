/*
 * Defines the client-side chat commands under arrowowner, with ao as a shortcut. Each command
 * becomes a call on the tracker followed by feedback text to the player. The subcommands show
 * status, find the nearest loaded arrow, list stored records and list observed player entity IDs.
 * Others toggle or set the two label options, set or clear a highlighted target player, and wipe
 * the current server's records. Each branch returns an integer result: 1 on success, 0 when
 * nearest finds nothing or no players were observed, and a count for players and for clear
 * confirm.
 */
package dev.josh.arrowowner.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.LiteralCommandNode;

import dev.josh.arrowowner.data.ArrowRecord;
import dev.josh.arrowowner.data.PlayerIdentity;
import dev.josh.arrowowner.runtime.ArrowOwnerTracker;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public final class ArrowOwnerCommands {
    private ArrowOwnerCommands() {
    }

    /**
     * Builds one literal tree and registers it. Bare arrowowner falls back to the same status
     * output as arrowowner status.
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher, ArrowOwnerTracker tracker) {
        LiteralArgumentBuilder<FabricClientCommandSource> root = ClientCommandManager.literal("arrowowner")
                .executes(context -> status(context, tracker))
                .then(ClientCommandManager.literal("status")
                        .executes(context -> status(context, tracker)))
                .then(ClientCommandManager.literal("nearest")
                        .executes(context -> nearest(context, tracker, 8))
                        .then(ClientCommandManager.argument("distance", IntegerArgumentType.integer(1, 128))
                                .executes(context -> nearest(context, tracker, IntegerArgumentType.getInteger(context, "distance")))))
                .then(ClientCommandManager.literal("list")
                        .executes(context -> list(context, tracker, 20))
                        .then(ClientCommandManager.argument("limit", IntegerArgumentType.integer(1, 500))
                                .executes(context -> list(context, tracker, IntegerArgumentType.getInteger(context, "limit")))))
                .then(ClientCommandManager.literal("players")
                        .executes(context -> players(context, tracker)))
                .then(ClientCommandManager.literal("labels")
                        .executes(context -> {
                            // Without an argument the option flips from its stored value, so
                            // running the command twice restores the original setting. The
                            // feedback reports the new value and is styled field_1060 for on and
                            // field_1061 for off.
                            boolean next = !tracker.settings().labelsEnabled;
                            tracker.setLabelsEnabled(next);
                            context.getSource().sendFeedback(class_2561.method_43470("Arrow labels: " + onOff(next))
                                    .method_27692(next ? class_124.field_1060 : class_124.field_1061));
                            return 1;
                        })
                        .then(ClientCommandManager.argument("enabled", BoolArgumentType.bool())
                                .executes(context -> {
                                    // An explicit true or false is applied directly rather than
                                    // toggled, so repeating the same value changes nothing.
                                    boolean enabled = BoolArgumentType.getBool(context, "enabled");
                                    tracker.setLabelsEnabled(enabled);
                                    context.getSource().sendFeedback(class_2561.method_43470("Arrow labels: " + onOff(enabled))
                                            .method_27692(enabled ? class_124.field_1060 : class_124.field_1061));
                                    return 1;
                                })))
                .then(ClientCommandManager.literal("unresolved-labels")
                        .executes(context -> {
                            // Same toggle rule as labels, but read from and written to the
                            // unresolved-labels setting.
                            boolean next = !tracker.settings().unresolvedLabelsEnabled;
                            tracker.setUnresolvedLabelsEnabled(next);
                            context.getSource().sendFeedback(class_2561.method_43470("Unresolved labels: " + onOff(next))
                                    .method_27692(next ? class_124.field_1060 : class_124.field_1061));
                            return 1;
                        })
                        .then(ClientCommandManager.argument("enabled", BoolArgumentType.bool())
                                .executes(context -> {
                                    boolean enabled = BoolArgumentType.getBool(context, "enabled");
                                    tracker.setUnresolvedLabelsEnabled(enabled);
                                    context.getSource().sendFeedback(class_2561.method_43470("Unresolved labels: " + onOff(enabled))
                                            .method_27692(enabled ? class_124.field_1060 : class_124.field_1061));
                                    return 1;
                                })))
                .then(ClientCommandManager.literal("target")
                        .then(ClientCommandManager.literal("clear")
                                .executes(context -> {
                                    tracker.clearTargetPlayer();
                                    context.getSource().sendFeedback(class_2561.method_43470("Target-player highlighting cleared.")
                                            .method_27692(class_124.field_1080));
                                    return 1;
                                }))
                        .then(ClientCommandManager.argument("player", StringArgumentType.word())
                                .executes(context -> {
                                    // word() accepts a single token without spaces. The name is
                                    // passed on as typed, and nothing here checks that such a
                                    // player exists.
                                    String player = StringArgumentType.getString(context, "player");
                                    tracker.setTargetPlayer(player);
                                    context.getSource().sendFeedback(class_2561.method_43470("Target-player highlighting: " + player)
                                            .method_27692(class_124.field_1076));
                                    return 1;
                                })))
                .then(ClientCommandManager.literal("clear")
                        .then(ClientCommandManager.literal("confirm")
                                .executes(context -> {
                                    int count = tracker.clearCurrentServerData();
                                    context.getSource().sendFeedback(class_2561.method_43470("Cleared " + count + " arrow records for this server.")
                                            .method_27692(class_124.field_1054));
                                    // Returning the count makes the number of removed records the
                                    // command's result value.
                                    return count;
                                })));

        LiteralCommandNode<FabricClientCommandSource> rootNode = dispatcher.register(root);
        // Because ao redirects to the root node, ao list 5 runs the same branch as arrowowner list
        // 5. Its own executes covers bare ao, which shows status just as bare arrowowner does.
        dispatcher.register(ClientCommandManager.literal("ao").executes(context -> status(context, tracker)).redirect(rootNode));
    }

    private static int status(CommandContext<FabricClientCommandSource> context, ArrowOwnerTracker tracker) {
        // Feedback is passed as a method reference, so the tracker decides which lines to send
        // through it.
        tracker.sendStatus(context.getSource()::sendFeedback, context.getSource().getClient());
        return 1;
    }

    private static int nearest(CommandContext<FabricClientCommandSource> context, ArrowOwnerTracker tracker, int distance) {
        // The tracker may return null when no arrow lies within range. describe is still called
        // with that null, and the 0 result marks the miss.
        ArrowRecord record = tracker.nearestLoadedArrow(context.getSource().getClient(), distance);
        context.getSource().sendFeedback(tracker.describe(record));
        return record == null ? 0 : 1;
    }

    private static int list(CommandContext<FabricClientCommandSource> context, ArrowOwnerTracker tracker, int limit) {
        tracker.listRecords(context.getSource()::sendFeedback, limit);
        return 1;
    }

    private static int players(CommandContext<FabricClientCommandSource> context, ArrowOwnerTracker tracker) {
        Map<Integer, PlayerIdentity> players = tracker.playerCacheSnapshot();

        // An empty snapshot yields a single warning line and result 0 instead of an empty header.
        if (players.isEmpty()) {
            context.getSource().sendFeedback(
                    class_2561.method_43470("No player entity IDs have been observed in this session.")
                            .method_27692(class_124.field_1054));
            return 0;
        }

        context.getSource().sendFeedback(
                class_2561.method_43470("Player entity IDs for this session:")
                        .method_27692(class_124.field_1075));

        // Sorting ignores case, so alex comes before Bob. Each line shows entity ID, name and
        // UUID.
        players.values().stream()
                .sorted((left, right) -> left.name().compareToIgnoreCase(right.name()))
                .forEach(identity -> context.getSource().sendFeedback(
                        class_2561.method_43470(identity.entityId() + " → " + identity.name() + " (" + identity.uuid() + ")")
                                .method_27692(class_124.field_1080)));

        // The result equals the number of listed players, one per map entry.
        return players.size();
    }

    private static String onOff(boolean value) {
        return value ? "ON" : "OFF";
    }
}
