// Stand-in for Minecraft's AbstractClientPlayerEntity.
package net.minecraft;

import java.util.UUID;

public class class_742 extends class_1297 {
    private final String name;
    /**
     * This stub hashes the UUID from the name, whereas Minecraft takes it from the player's game
     * profile.
     */
    public class_742(int id, String name, double[] pos) { super(id, UUID.nameUUIDFromBytes(name.getBytes()), "minecraft:player", pos); this.name = name; }
    public class_2561 method_5477() { return class_2561.method_43470(name); }
}
