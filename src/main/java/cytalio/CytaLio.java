/*
 * Mod entry point: on initialization it runs the tier runtime bootstrap, then logs one line
 * through the shared logger named by MOD_ID.
 */
package cytalio;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cytalio.tier.TierRuntime;

public class CytaLio implements ModInitializer {
    public static final String MOD_ID = "tier-it";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        TierRuntime.bootstrap();
        LOGGER.info("Tier IT initialized.");
    }
}
