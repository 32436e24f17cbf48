/*
 * Names the source that produced a tier roll.
 */
package cytalio.tier;

public enum TierRollSource {
	CRAFTING,
	LOOT,
	MOB_EQUIPMENT,
	REFORGE,
	COMMAND
}
