// Stand-in for Minecraft's net.minecraft.client.gui.components.ChatComponent: client chat lines are recorded.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StandInLog;

public class ChatComponent {
    public void addClientSystemMessage(Component message) { StandInLog.record("client chat: " + message.getString()); }
}
