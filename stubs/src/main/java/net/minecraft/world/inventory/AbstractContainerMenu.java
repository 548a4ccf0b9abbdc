// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: an open container (client and server share one JVM, so nothing to send).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

public class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();

    public void broadcastChanges() {}
}
