// Stand-in for Minecraft's ResourceManagerReloadListener: told when data reloads.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}
