// Stand-in for Minecraft's MinecraftClient.
package net.minecraft;

public class class_310 {
    public class_638 field_1687;
    public class_742 field_1724;
    public class_642 serverEntry;
    public class_642 method_1558() { return serverEntry; }
    /**
     * A world with no server entry counts as singleplayer here, unlike Minecraft, which checks for
     * a running integrated server.
     */
    public boolean method_1542() { return field_1687 != null && serverEntry == null; }
}
