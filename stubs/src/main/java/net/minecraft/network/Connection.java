// Stand-in for Minecraft's connection between a player's client and the integrated server. Both
// run in one JVM here, so each packet is a call that the receiving side handles at once; mod
// payloads still go through their codecs.
package net.minecraft.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public final class Connection {
    private final ServerPlayer player;
    private final Minecraft client;

    public Connection(ServerPlayer player, Minecraft client) {
        this.player = player;
        this.client = client;
    }

    // Server to client.

    public void sendSystemChat(Component message, boolean overlay) {
        client.gui.addMessage(message, overlay);
    }

    public boolean clientAccepts(CustomPacketPayload.Type<?> type) {
        return ClientPlayNetworking.accepts(type);
    }

    public void sendToClient(CustomPacketPayload payload) {
        ClientPlayNetworking.receive(payload, client);
    }

    public void openScreen(MenuType<?> type, int containerId, Component title) {
        MenuScreens.create(type, client, containerId, title);
    }

    public void closeScreen() {
        client.player.containerMenu = client.player.inventoryMenu;
        client.setScreen(null);
    }

    public void sendSlot(int containerId, int slot, ItemStack stack) {
        AbstractContainerMenu menu = clientMenu(containerId);
        if (menu != null) {
            menu.setItem(slot, stack);
        }
    }

    public void sendData(int containerId, int index, int value) {
        AbstractContainerMenu menu = clientMenu(containerId);
        if (menu != null) {
            menu.setData(index, value);
        }
    }

    public void sendCarried(int containerId, ItemStack stack) {
        AbstractContainerMenu menu = clientMenu(containerId);
        if (menu != null) {
            menu.setCarried(stack);
        }
    }

    private AbstractContainerMenu clientMenu(int containerId) {
        AbstractContainerMenu menu = client.player.containerMenu;
        return menu.containerId == containerId ? menu : containerId == 0 ? client.player.inventoryMenu : null;
    }

    // Client to server.

    public void sendToServer(CustomPacketPayload payload) {
        ServerPlayNetworking.receive(payload, player);
    }

    public void clickContainer(int containerId, int slot, int button, ClickType clickType) {
        // Only the container id is checked before the click; Minecraft's server also ignores
        // clicks from spectators, on slot indexes the menu lacks, and on a menu no longer valid
        // for the player.
        if (player.containerMenu.containerId == containerId) {
            player.containerMenu.clicked(slot, button, clickType, player);
            player.containerMenu.broadcastChanges();
        }
    }

    public void closeContainer(int containerId) {
        if (player.containerMenu.containerId == containerId) {
            player.doCloseContainer();
        }
    }

    public boolean destroyBlock(BlockPos pos) {
        // Breaks the block at once in one call; in Minecraft the client reports the start and end
        // of digging and the server checks them first.
        return player.gameMode.destroyBlock(pos);
    }

    public ServerPlayer serverPlayer() {
        return player;
    }
}
