/*
 * Awards tier-it advancements in two ways: when a tier is applied through onTierApplied, and from
 * a periodic scan of every online player's inventory slots, cursor stack and equipment slots. Each
 * tiered stack found goes through grantFor, which awards cumulative tier thresholds, a reforge
 * advancement and one advancement per item group. Fully tiered armor sets earn set advancements.
 * Every award uses the criterion "done", and an id missing from the server's loaded advancements
 * is skipped.
 */
package cytalio.tier;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class TierAdvancements {
    private static final String CRITERION = "done";
    /**
     * Static and never reset, so it counts end-of-tick events since the class was loaded, not per
     * server.
     */
    private static int scanTicks;

    private TierAdvancements() {
    }

    public static void register() {
        // Scan all online players every 40 ticks.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            scanTicks++;
            // The scan runs when the counter reaches 40, 80 and so on, which is about every two
            // seconds at 20 ticks per second.
            if (scanTicks % 40 != 0) {
                return;
            }
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                scanInventory(player);
            }
        });
    }

    /**
     * Players that are not ServerPlayer instances, such as client-side players, are ignored.
     */
    public static void onTierApplied(Player player, TierRollSource source, ItemStack stack, TierData.AppliedTier appliedTier) {
        if (player instanceof ServerPlayer serverPlayer) {
            grantFor(serverPlayer, source, stack, appliedTier);
        }
    }

    private static void scanInventory(ServerPlayer player) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            // Holding an amethyst shard earns "amethyst" whatever the tier data says.
            if (stack.is(Items.AMETHYST_SHARD)) {
                grant(player, "amethyst");
            }
            // The scan passes a null source, so "reforge" can only be earned through
            // onTierApplied.
            TierData.read(stack).ifPresent(appliedTier -> grantFor(player, null, stack, appliedTier));
        }

        // The stack held on the cursor is not in an inventory slot, so it is checked separately.
        ItemStack carried = player.containerMenu.getCarried();
        if (carried.is(Items.AMETHYST_SHARD)) {
            grant(player, "amethyst");
        }
        TierData.read(carried).ifPresent(appliedTier -> grantFor(player, null, carried, appliedTier));

        EquipmentSlot[] slots = new EquipmentSlot[] {
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET,
                EquipmentSlot.BODY,
                EquipmentSlot.SADDLE
        };
        for (EquipmentSlot slot : slots) {
            ItemStack stack = player.getItemBySlot(slot);
            TierData.read(stack).ifPresent(appliedTier -> grantFor(player, null, stack, appliedTier));
        }

        grantEquippedArmorSets(player);
    }

    /**
     * The thresholds stack up: a LEGENDARY item grants rare, epic and legendary, and a UNIQUE item
     * grants all four.
     */
    private static void grantFor(ServerPlayer player, TierRollSource source, ItemStack stack, TierData.AppliedTier appliedTier) {
        grant(player, "root");
        grant(player, "first_tier");

        if (appliedTier.tier().ordinal() >= Tier.RARE.ordinal()) {
            grant(player, "rare");
        }
        if (appliedTier.tier().ordinal() >= Tier.EPIC.ordinal()) {
            grant(player, "epic");
        }
        if (appliedTier.tier().ordinal() >= Tier.LEGENDARY.ordinal()) {
            grant(player, "legendary");
        }
        if (appliedTier.tier() == Tier.UNIQUE) {
            grant(player, "unique");
        }
        if (source == TierRollSource.REFORGE) {
            grant(player, "reforge");
        }

        // Groups not listed here, such as MOUNT_ARMOR, earn no group advancement.
        switch (appliedTier.group()) {
            case WEAPONS_MELEE -> grant(player, "melee_weapon");
            case WEAPONS_DISTANCE -> grant(player, "ranged_weapon");
            case TOOLS -> grant(player, "tools");
            case SUIT -> grant(player, "armor");
            default -> {
            }
        }
    }

    private static void grantEquippedArmorSets(ServerPlayer player) {
        if (hasFullArmorSet(player, Tier.LEGENDARY)) {
            grant(player, "legendary_set");
        }
        if (hasFullArmorSet(player, Tier.UNIQUE)) {
            grant(player, "unique_set");
        }
    }

    /**
     * All four armor slots must hold SUIT-group items at or above the tier. Example: three
     * legendary pieces and one unique piece earn legendary_set but not unique_set.
     */
    private static boolean hasFullArmorSet(ServerPlayer player, Tier minimumTier) {
        EquipmentSlot[] armorSlots = new EquipmentSlot[] {
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        };
        for (EquipmentSlot slot : armorSlots) {
            ItemStack stack = player.getItemBySlot(slot);
            OptionalTier optionalTier = tierOf(stack);
            if (!optionalTier.matches(minimumTier)) {
                return false;
            }
        }
        return true;
    }

    /**
     * An untiered item, or a tiered item outside the SUIT group, counts as empty and breaks a set.
     */
    private static OptionalTier tierOf(ItemStack stack) {
        return TierData.read(stack)
                .filter(appliedTier -> appliedTier.group() == TierItemGroup.SUIT)
                .map(appliedTier -> new OptionalTier(appliedTier.tier()))
                .orElse(OptionalTier.EMPTY);
    }

    private static void grant(ServerPlayer player, String path) {
        // Without a server nothing is awarded.
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }
        AdvancementHolder holder = server.getAdvancements().get(Identifier.fromNamespaceAndPath("tier-it", path));
        if (holder != null) {
            player.getAdvancements().award(holder, CRITERION);
        }
    }

    private record OptionalTier(Tier tier) {
        private static final OptionalTier EMPTY = new OptionalTier(null);

        private boolean matches(Tier minimumTier) {
            if (this.tier == null) {
                return false;
            }
            // UNIQUE is the last constant, so this equality gives the same result as the ordinal
            // comparison below.
            if (minimumTier == Tier.UNIQUE) {
                return this.tier == Tier.UNIQUE;
            }
            return this.tier.ordinal() >= minimumTier.ordinal();
        }
    }
}
