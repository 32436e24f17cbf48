// Stand-in for Minecraft's Style: colour, bold, italic and font of a text component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, boolean bold, boolean italic, FontDescription font) {
    public static final Style EMPTY = new Style(null, false, false, null);

    public Style withColor(TextColor color) {
        return new Style(color, bold, italic, font);
    }

    public Style withFont(FontDescription font) {
        return new Style(color, bold, italic, font);
    }

    /** A colour replaces the colour; BOLD and ITALIC switch on; RESET clears everything. */
    public Style applyFormat(ChatFormatting formatting) {
        return switch (formatting) {
            case BOLD -> new Style(color, true, italic, font);
            case ITALIC -> new Style(color, bold, true, font);
            case UNDERLINE -> this;
            case RESET -> EMPTY;
            default -> withColor(TextColor.fromLegacyFormat(formatting));
        };
    }
}
