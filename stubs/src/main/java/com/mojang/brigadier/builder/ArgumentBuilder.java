// Stand-in for Brigadier's ArgumentBuilder, here also a tree node (a literal has no type).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    public final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    public final String name;
    public final ArgumentType<?> type;
    public Command<S> command;
    public CommandNode<S> redirect;
    ArgumentBuilder(String name, ArgumentType<?> type) { this.name = name; this.type = type; }
    /**
     * Brigadier's then throws IllegalStateException once a redirect is set; this stub adds the
     * child anyway.
     */
    public T then(ArgumentBuilder<S, ?> child) { children.add(child); return (T) this; }
    public T executes(Command<S> command) { this.command = command; return (T) this; }
    public T redirect(CommandNode<S> target) { redirect = target; return (T) this; }
}
