// Stand-in for Minecraft's PersistentProjectileEntity: arrows and tridents.
package net.minecraft;

import java.util.UUID;

public class class_1665 extends class_1297 {
    private final class_1297 owner;
    public class_1665(int id, String type, double[] pos, class_1297 owner) { super(id, UUID.randomUUID(), type, pos); this.owner = owner; }
    public class_1297 method_24921() { return owner; }
}
