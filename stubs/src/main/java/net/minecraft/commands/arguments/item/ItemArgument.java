// Stand-in for Minecraft's ItemArgument: an item id, such as "iron_sword" or
// "minecraft:iron_sword".
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class ItemArgument implements ArgumentType<ItemInput> {
    private ItemArgument() {
    }

    public static ItemArgument item(CommandBuildContext context) {
        return new ItemArgument();
    }

    public static ItemInput getItem(CommandContext<?> context, String name) {
        return context.getArgument(name, ItemInput.class);
    }

    @Override
    public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        // Reads only a bare id; Minecraft's ItemArgument also accepts components in square
        // brackets after the id.
        String text = reader.readUnquotedString();
        Identifier id;
        try {
            id = Identifier.parse(text);
        } catch (IllegalArgumentException exception) {
            throw new CommandSyntaxException("Invalid item id '" + text + "'");
        }
        if (!BuiltInRegistries.ITEM.containsKey(id) || id.getPath().equals("air")) {
            throw new CommandSyntaxException("Unknown item '" + id + "'");
        }
        return new ItemInput(BuiltInRegistries.ITEM.getValue(id));
    }
}
