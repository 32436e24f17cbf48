/*
 * Registers the reforge menu type under tier-it:reforge, using the two-argument constructor so a
 * client builds its copy without an anvil position.
 */
package cytalio.reforge;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

public final class ReforgeScreenTypes {

    /**
     * Registration happens in the static initializer when this class is first loaded.
     */
    public static final MenuType<ReforgeScreenHandler> REFORGE = Registry.register(
            BuiltInRegistries.MENU,
            Identifier.fromNamespaceAndPath("tier-it", "reforge"),
            new MenuType<>(ReforgeScreenHandler::new, FeatureFlags.VANILLA_SET)
    );

    private ReforgeScreenTypes() {}

    /**
     * The empty body only forces class loading, which runs the REFORGE registration above.
     */
    public static void register() {
    }
}
