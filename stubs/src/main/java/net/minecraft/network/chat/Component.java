// Stand-in for Minecraft's net.minecraft.network.chat.Component: text, literal or translated from en_us.json.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent empty() { return literal(""); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
}
