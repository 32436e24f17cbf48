package cytalio.client;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

import cytalio.data.CytaLioDataCollector;

public class CytaLioDataGenerator implements DataGeneratorEntrypoint {
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
        // Writes to the same default directory that the cytalio.collectData client path uses.
        CytaLioDataCollector.collect(CytaLioDataCollector.defaultOutputDirectory());
    }
}
