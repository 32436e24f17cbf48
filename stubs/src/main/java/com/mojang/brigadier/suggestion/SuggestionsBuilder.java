// Stand-in for Brigadier's SuggestionsBuilder: collects the completions that start with what was
// typed so far.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> suggestions = new ArrayList<>();

    public SuggestionsBuilder(String remaining) {
        this.remaining = remaining;
    }

    public String getRemaining() {
        return remaining;
    }

    public SuggestionsBuilder suggest(String text) {
        // Brigadier only skips text equal to the input; this stub keeps only prefix matches,
        // without duplicates.
        if (text.toLowerCase(Locale.ROOT).startsWith(remaining.toLowerCase(Locale.ROOT)) && !suggestions.contains(text)) {
            suggestions.add(text);
        }
        return this;
    }

    public Suggestions build() {
        return new Suggestions(List.copyOf(suggestions));
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
