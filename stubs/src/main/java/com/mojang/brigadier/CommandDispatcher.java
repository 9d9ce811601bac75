// Stand-in for Brigadier's CommandDispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return new LiteralCommandNode<>(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        Map<String, Object> arguments = new HashMap<>();
        // Splits input on whitespace and matches one node per word, trying literals before the
        // first argument child. Brigadier reads arguments with a cursor, so one argument may span
        // several words.
        for (String word : input.trim().split("\\s+")) {
            ArgumentBuilder<S, ?> parent = node.redirect != null ? node.redirect.node : node;
            node = parent.children.stream().filter(child -> word.equals(child.name) && child.type == null).findFirst()
                    .or(() -> parent.children.stream().filter(child -> child.type != null).findFirst())
                    .orElseThrow(() -> new CommandSyntaxException("Unknown command: " + input));
            if (node.type != null) {
                Object value = node.type.parse(word);
                if (value == null) {
                    throw new CommandSyntaxException("Invalid " + node.name + ": '" + word + "'");
                }
                arguments.put(node.name, value);
            }
        }
        if (node.command == null) {
            throw new CommandSyntaxException("Incomplete command: " + input);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
