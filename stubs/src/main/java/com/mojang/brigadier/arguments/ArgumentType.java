// Stand-in for Brigadier's ArgumentType: parses one argument and lists its suggestions.
package com.mojang.brigadier.arguments;

import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;

    default List<String> getExamples() {
        return List.of();
    }
}
