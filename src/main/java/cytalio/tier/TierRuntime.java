/*
 * Wires the tier system into the server at startup. It loads config files, registers reload
 * listeners for server data, and registers the reforge screen, networking, tick effects,
 * advancements and commands.
 */
package cytalio.tier;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.server.packs.PackType;

import cytalio.config.TierConfigFiles;
import cytalio.network.CytaLioNetwork;
import cytalio.reforge.ReforgeScreenTypes;
import cytalio.reforge.TierReforgeIngredients;

public final class TierRuntime {
	private TierRuntime() {
	}

	public static void bootstrap() {
		TierConfigFiles.bootstrap();
		TierRegistry.bootstrap();
		// These listeners run on every server data reload, so generation rules, reforge
		// ingredients and mob equipment rules follow the active data packs.
		ResourceManagerHelper.get(PackType.SERVER_DATA).registerReloadListener(TierGenerationRules.INSTANCE);
		ResourceManagerHelper.get(PackType.SERVER_DATA).registerReloadListener(TierReforgeIngredients.INSTANCE);
		ResourceManagerHelper.get(PackType.SERVER_DATA).registerReloadListener(TierMobEquipmentRules.INSTANCE);
		ReforgeScreenTypes.register();
		CytaLioNetwork.registerServer();
		TierMovementEffects.register();
		TierProjectileEffects.register();
		TierAdvancements.register();
		TierCommands.register();
	}
}
