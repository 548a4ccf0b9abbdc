// Stand-in for Minecraft's net.minecraft.network.chat.Style: formats plus click and hover events.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public record Style(Set<ChatFormatting> formats, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(Set.of(), null, null);

    public Style withClickEvent(ClickEvent e) { return new Style(formats, e, hoverEvent); }
    public Style withHoverEvent(HoverEvent e) { return new Style(formats, clickEvent, e); }
    /**
     * Every format is kept, even two colors; the game's style keeps only the last color given.
     */
    Style applyFormats(ChatFormatting... add) {
        Set<ChatFormatting> all = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        all.addAll(java.util.List.of(add));
        return new Style(Set.copyOf(all), clickEvent, hoverEvent);
    }
}
