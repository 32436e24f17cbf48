// Stand-in for Minecraft's Commands: the server's command tree. It holds the game's own /give and
// /reload, and mods add theirs through CommandRegistrationCallback.
package net.minecraft.commands;

import java.util.function.Predicate;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class Commands {
    public static final int LEVEL_GAMEMASTERS = 2;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        CommandBuildContext context = new CommandBuildContext(RegistryAccess.BUILT_IN);
        // Unlike the game's /give, there is no targets argument, so the item always goes to the
        // player running the command, and there is no permission requirement, where the game needs
        // level 2.
        dispatcher.register(literal("give").then(argument("item", ItemArgument.item(context))
                .executes(command -> give(command, 1))
                .then(argument("count", IntegerArgumentType.integer(1))
                        .executes(command -> give(command, IntegerArgumentType.getInteger(command, "count"))))));
        // Also without the game's permission requirement of level 2.
        dispatcher.register(literal("reload").executes(command -> {
            command.getSource().sendSystemMessage(Component.literal("Reloading!"));
            command.getSource().getServer().reloadResources();
            return 0;
        }));
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, context, CommandSelection.INTEGRATED);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static Predicate<CommandSourceStack> hasPermission(int level) {
        return source -> source.hasPermission(level);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a typed command line; a syntax error is told to the source in red. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException exception) {
            source.sendSystemMessage(Component.literal(exception.getMessage()).withStyle(ChatFormatting.RED));
        }
    }

    private static int give(CommandContext<CommandSourceStack> command, int count) throws CommandSyntaxException {
        ServerPlayer player = command.getSource().getPlayerOrException();
        ItemStack stack = ItemArgument.getItem(command, "item").createItemStack(count);
        Component name = stack.getHoverName();
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
        player.sendSystemMessage(Component.literal("Gave " + count + " [" + name.getString() + "] to " + player.getName().getString()));
        return count;
    }

    public enum CommandSelection {
        ALL, DEDICATED, INTEGRATED
    }
}
