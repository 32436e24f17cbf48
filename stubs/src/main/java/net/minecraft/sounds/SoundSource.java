// Stand-in for Minecraft's SoundSource: the sound category of a sound. The stand-in plays none.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, NEUTRAL, PLAYERS
}
