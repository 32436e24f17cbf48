// Stand-in for Minecraft's Attribute: a named entity stat with a default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final boolean clientSyncable;

    /**
     * Minecraft sets the sync flag later through setSyncable, not here.
     */
    public Attribute(String descriptionId, double defaultValue, boolean clientSyncable) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.clientSyncable = clientSyncable;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public boolean isClientSyncable() {
        return clientSyncable;
    }
}
