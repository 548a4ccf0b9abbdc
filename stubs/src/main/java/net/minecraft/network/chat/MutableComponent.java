// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: text with siblings and a style.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent withStyle(ChatFormatting... formats) { style = style.applyFormats(formats); return this; }
    public MutableComponent withStyle(UnaryOperator<Style> op) { style = op.apply(style); return this; }

    @Override public String getString() {
        StringBuilder out = new StringBuilder();
        if (key == null) out.append(text);
        else {
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
            String line = Language.getInstance().getOrDefault(key);
            // String.format accepts %d and the like here; the game's translation parsing takes
            // only %s, %n$s and %%.
            try { out.append(String.format(line, shown)); } catch (java.util.IllegalFormatException e) { out.append(line); }
        }
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }
    @Override public String toString() { return getString(); }
}
