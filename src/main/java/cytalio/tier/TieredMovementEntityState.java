package cytalio.tier;

/**
 * Lets an entity hold a movement state string. The cytalio$ prefix keeps these names apart from
 * other methods.
 */
public interface TieredMovementEntityState {
	void cytalio$setMovementState(String state);

	String cytalio$getMovementState();
}
