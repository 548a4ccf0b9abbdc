// Stand-in for Minecraft's net.minecraft.world.level.block.entity.SignText: a sign side's four lines (immutable).
package net.minecraft.world.level.block.entity;

import java.util.Arrays;
import net.minecraft.network.chat.Component;

public final class SignText {
    private final Component[] messages;

    public SignText() { this(new Component[] {Component.empty(), Component.empty(), Component.empty(), Component.empty()}); }
    private SignText(Component[] messages) { this.messages = messages; }
    /**
     * The filtered flag is ignored here; Minecraft returns its separately kept filtered line.
     */
    public Component getMessage(int line, boolean filtered) { return messages[line]; }
    public SignText setMessage(int line, Component message) {
        Component[] next = Arrays.copyOf(messages, 4);
        next[line] = message;
        return new SignText(next);
    }
}
