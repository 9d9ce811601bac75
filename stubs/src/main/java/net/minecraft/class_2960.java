// Stand-in for Minecraft's Identifier, e.g. minecraft:arrow.
package net.minecraft;

public record class_2960(String id) {
    @Override
    public String toString() { return id; }
}
