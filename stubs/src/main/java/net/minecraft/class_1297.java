// Stand-in for Minecraft's Entity.
package net.minecraft;

import java.util.UUID;
import java.util.stream.IntStream;

public class class_1297 {
    private final int id;
    private final UUID uuid;
    private final class_1299<?> type;
    private final double[] pos;
    private class_2561 customName;
    private boolean customNameVisible;
    public class_1297(int id, UUID uuid, String type, double[] pos) { this.id = id; this.uuid = uuid; this.type = new class_1299<>(new class_2960(type)); this.pos = pos; }
    public int method_5628() { return id; }
    public UUID method_5667() { return uuid; }
    public class_1299<?> method_5864() { return type; }
    public double method_23317() { return pos[0]; }
    public double method_23318() { return pos[1]; }
    public double method_23321() { return pos[2]; }
    public double method_5858(class_1297 other) { return IntStream.range(0, 3).mapToDouble(i -> Math.pow(pos[i] - other.pos[i], 2)).sum(); }
    public void method_5665(class_2561 name) { customName = name; }
    public class_2561 method_5797() { return customName; }
    public void method_5880(boolean visible) { customNameVisible = visible; }
    public boolean method_5807() { return customNameVisible; }
}
