/*
 * Mixin accessor for three private ItemCombinerMenu fields: the level access, exposed as
 * getContext, the input container and the result container, so other code can read them.
 */
package cytalio.mixin;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.ResultContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemCombinerMenu.class)
public interface ForgingScreenHandlerAccessor {
	@Accessor("access")
	ContainerLevelAccess getContext();

	@Accessor("inputSlots")
	Container getInputSlots();

	@Accessor("resultSlots")
	ResultContainer getResultSlots();
}
