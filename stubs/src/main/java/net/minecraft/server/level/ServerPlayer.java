// Stand-in for Minecraft's ServerPlayer: the server's player, with its client connection, open
// menus, advancements and block breaking.
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public Connection connection;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        this.server = server;
        initMenu(inventoryMenu);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    @Override
    public Component getName() {
        // Always Player here; Minecraft gives the name from the player's game profile.
        return Component.literal("Player");
    }

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** Chat goes to the client; an overlay message shows above the hotbar instead. */
    public void sendSystemMessage(Component message, boolean overlay) {
        if (connection != null) {
            connection.sendSystemChat(message, overlay);
        }
    }

    private void initMenu(AbstractContainerMenu menu) {
        menu.setSynchronizer(new ContainerSynchronizer() {
            @Override
            public void sendSlotChange(AbstractContainerMenu changed, int slot, ItemStack stack) {
                if (connection != null) {
                    connection.sendSlot(changed.containerId, slot, stack);
                }
            }

            @Override
            public void sendDataChange(AbstractContainerMenu changed, int index, int value) {
                if (connection != null) {
                    connection.sendData(changed.containerId, index, value);
                }
            }

            @Override
            public void sendCarriedChange(AbstractContainerMenu changed, ItemStack stack) {
                if (connection != null) {
                    connection.sendCarried(changed.containerId, stack);
                }
            }
        });
    }

    /** Closes the open menu, builds the new one and has the client open it too. */
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        if (connection != null) {
            connection.openScreen(menu.getType(), menu.containerId, provider.getDisplayName());
        }
        initMenu(menu);
        containerMenu = menu;
        menu.broadcastChanges();
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        if (connection != null) {
            connection.closeScreen();
        }
        doCloseContainer();
    }

    /** The menu's own closing, also run when the client closes it. */
    public void doCloseContainer() {
        containerMenu.removed(this);
        super.closeContainer();
    }

    @Override
    public void tick() {
        super.tick();
        // Validity is checked before the changes are sent; Minecraft's player tick sends the open
        // menu's changes first and then closes it if it is no longer valid.
        if (!containerMenu.stillValid(this)) {
            closeContainer();
        }
        containerMenu.broadcastChanges();
    }
}
