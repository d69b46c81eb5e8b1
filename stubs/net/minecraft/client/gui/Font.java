// Stand-in for Minecraft's Font: fixed-width, 6 px a character (§ colour codes take no room), 9 px a line.
package net.minecraft.client.gui;

import net.minecraft.ChatFormatting;

public class Font {
    private static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        String plain = ChatFormatting.stripFormatting(text);
        return CHAR_WIDTH * plain.codePointCount(0, plain.length());
    }

    /** The longest start of {@code text} no wider than {@code maxWidth}; § codes are kept and take no room. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int width = 0;
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) {
                i += 2;
                continue;
            }
            if (width + CHAR_WIDTH > maxWidth) break;
            width += CHAR_WIDTH;
            i += Character.charCount(text.codePointAt(i));
        }
        return text.substring(0, i);
    }
}
