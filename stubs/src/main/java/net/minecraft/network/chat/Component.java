// Stand-in for Minecraft's Component: a piece of text with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The text of this component alone, translated where it is a key. */
    String ownText();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    /** The whole text: this component's own text followed by every sibling's. */
    default String getString() {
        StringBuilder builder = new StringBuilder(ownText());
        for (Component sibling : getSiblings()) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }
}
