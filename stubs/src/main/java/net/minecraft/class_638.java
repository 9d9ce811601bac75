// Stand-in for Minecraft's ClientWorld.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_638 {
    public final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    /**
     * Always reports minecraft:overworld, while the game's world returns the key of its own
     * dimension.
     */
    public class_5321<class_638> method_27983() { return new class_5321<>(new class_2960("minecraft:overworld")); }
    public Iterable<class_1297> method_18112() { return entities.values(); }
    public List<class_742> method_18456() { return entities.values().stream().filter(class_742.class::isInstance).map(class_742.class::cast).toList(); }
}
