// Stand-in for Fabric API's FabricDataGenerator: handed to the data generation entrypoints. Tier IT
// writes its own output, so the stand-in carries nothing.
package net.fabricmc.fabric.api.datagen.v1;

public final class FabricDataGenerator {
}
