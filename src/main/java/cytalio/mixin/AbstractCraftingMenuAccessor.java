/*
 * Mixin accessor that exposes the crafting menu's private grid container, so other code can read
 * the input slots.
 */
package cytalio.mixin;

import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.CraftingContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractCraftingMenu.class)
public interface AbstractCraftingMenuAccessor {
	@Accessor("craftSlots")
	CraftingContainer getCraftSlots();
}
