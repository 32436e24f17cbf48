// Stand-in for Brigadier's CommandDispatcher: the command tree, parsing a line word by word
// (literals first, then arguments in registration order; a node the source cannot use is not
// there for it), running it and suggesting completions.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parsed<S> parsed = parse(input, source);
        if (parsed.node().getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return parsed.node().getCommand().run(parsed.context());
    }

    /** The completions for the last, partly typed word of the input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        // This method takes the raw input and throws when the text before the last space fails to
        // parse, whereas Brigadier's getCompletionSuggestions takes ParseResults and does not
        // throw.
        int lastSpace = input.lastIndexOf(' ');
        Parsed<S> parsed = lastSpace < 0 ? new Parsed<>(root, new CommandContext<>(source, Map.of())) : parse(input.substring(0, lastSpace), source);
        SuggestionsBuilder builder = new SuggestionsBuilder(input.substring(lastSpace + 1));
        for (CommandNode<S> child : parsed.node().getChildren()) {
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                if (argument.getCustomSuggestions() != null) {
                    argument.getCustomSuggestions().getSuggestions(parsed.context(), builder);
                } else {
                    argument.getType().getExamples().forEach(builder::suggest);
                }
            } else {
                builder.suggest(child.getName());
            }
        }
        return builder.buildFuture();
    }

    private Parsed<S> parse(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace at position " + reader.getCursor() + ": " + input);
                }
                reader.skip();
            }
            int start = reader.getCursor();
            String word = new StringReader(reader.getRemaining()).readUnquotedString();
            CommandNode<S> next = node.getChild(word);
            if (next instanceof LiteralCommandNode<S> && next.canUse(source)) {
                reader.setCursor(start + word.length());
                node = next;
                continue;
            }
            CommandSyntaxException failure = null;
            next = null;
            // The first usable argument child that parses is taken, later ones are never tried,
            // and a failure throws at once; Brigadier tries every usable child, keeps the best
            // result and reports errors through ParseResults.
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof ArgumentCommandNode<S, ?> argument && argument.canUse(source)) {
                    reader.setCursor(start);
                    try {
                        arguments.put(argument.getName(), argument.getType().parse(reader));
                        next = argument;
                        break;
                    } catch (CommandSyntaxException exception) {
                        failure = exception;
                    }
                }
            }
            if (next == null) {
                throw failure != null ? failure : new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            node = next;
        }
        return new Parsed<>(node, new CommandContext<>(source, arguments));
    }

    private record Parsed<S>(CommandNode<S> node, CommandContext<S> context) {
    }
}
