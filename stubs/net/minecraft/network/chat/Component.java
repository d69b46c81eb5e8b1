// Stand-in for Minecraft's chat Component: plain text (§ codes kept, stripped when printed).
package net.minecraft.network.chat;

public final class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) { return new Component(text); }

    public static Component empty() { return new Component(""); }

    public String getString() { return text; }

    @Override public String toString() { return net.minecraft.ChatFormatting.stripFormatting(text); }
}
