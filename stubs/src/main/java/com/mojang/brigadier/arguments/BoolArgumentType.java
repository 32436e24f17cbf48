// Stand-in for Brigadier's BoolArgumentType.
package com.mojang.brigadier.arguments;

import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {
    }

    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(StringReader reader) throws CommandSyntaxException {
        // Reads only an unquoted word, so a quoted true fails here, while Brigadier's readBoolean
        // accepts quoted values.
        String word = reader.readUnquotedString();
        return switch (word) {
            case "true" -> true;
            case "false" -> false;
            default -> throw new CommandSyntaxException("Invalid boolean, expected 'true' or 'false' but found '" + word + "'");
        };
    }

    @Override
    public List<String> getExamples() {
        return List.of("true", "false");
    }
}
