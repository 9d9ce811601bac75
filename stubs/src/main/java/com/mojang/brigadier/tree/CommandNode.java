// Stand-in for Brigadier's CommandNode.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.builder.ArgumentBuilder;

public class CommandNode<S> {
    public final ArgumentBuilder<S, ?> node;
    public CommandNode(ArgumentBuilder<S, ?> node) { this.node = node; }
}
