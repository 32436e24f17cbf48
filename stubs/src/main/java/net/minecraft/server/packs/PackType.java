// Stand-in for Minecraft's PackType: server data or client resources.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES, SERVER_DATA
}
