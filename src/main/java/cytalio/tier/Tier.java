/*
 * Ordered quality tiers from COMMON up to UNIQUE, each carrying a display name, a chat colour, a
 * vanilla rarity and a multiplier. Declaration order matters because other code ranks tiers by
 * comparing ordinal().
 */
package cytalio.tier;

import net.minecraft.ChatFormatting;
import net.minecraft.world.item.Rarity;

public enum Tier {
    COMMON("Common", ChatFormatting.WHITE, Rarity.COMMON, 1.00D),
    UNCOMMON("Uncommon", ChatFormatting.GREEN, Rarity.UNCOMMON, 1.20D),
    RARE("Rare", ChatFormatting.BLUE, Rarity.RARE, 1.45D),
    EPIC("Epic", ChatFormatting.LIGHT_PURPLE, Rarity.EPIC, 1.80D),
    /**
     * LEGENDARY and UNIQUE reuse the EPIC rarity, so rarity alone cannot tell the top three tiers
     * apart; only the multiplier and colour differ.
     */
    LEGENDARY("Legendary", ChatFormatting.GOLD, Rarity.EPIC, 2.30D),
    UNIQUE("Unique", ChatFormatting.RED, Rarity.EPIC, 3.00D);

    private final String displayName;
    private final ChatFormatting formatting;
    private final Rarity rarity;
    private final double multiplier;

    Tier(String displayName, ChatFormatting formatting, Rarity rarity, double multiplier) {
        this.displayName = displayName;
        this.formatting = formatting;
        this.rarity = rarity;
        this.multiplier = multiplier;
    }

    public String displayName() {
        return this.displayName;
    }

    public ChatFormatting formatting() {
        return this.formatting;
    }

    public Rarity rarity() {
        return this.rarity;
    }

    public double multiplier() {
        return this.multiplier;
    }
}
