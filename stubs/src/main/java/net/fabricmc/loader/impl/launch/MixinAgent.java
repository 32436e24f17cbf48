// Stand-in for Fabric Loader's mixin step: a Java agent that starts Mixin with StandInMixinService,
// adds the mixin configs that fabric.mod.json names and transforms every class as it loads.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import net.fabricmc.loader.impl.ModMetadata;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    /** Classes that are never handed to Mixin: Mixin itself, its ASM and this agent. */
    private static final String[] SKIPPED = {"org/spongepowered/", "org/objectweb/asm/", "net/fabricmc/loader/impl/launch/"};

    private MixinAgent() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) {
        // The jar's own services file lists a LaunchWrapper service first, whose loading fails.
        System.setProperty("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        for (String config : ModMetadata.mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        // Single player holds both sides, so the client mixins apply too.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        StandInMixinService.enterDefaultPhase();
        IMixinTransformer transformer = StandInMixinService.transformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || className == null || skipped(className)) {
                    return null;
                }
                String name = className.replace('/', '.');
                try {
                    return transformer.transformClassBytes(name, name, bytes);
                } catch (Throwable failure) {
                    // The JVM ignores what a transformer throws and would define the untouched
                    // class; bytes that cannot be parsed make the load fail instead.
                    System.err.println("Mixin failed to transform " + name);
                    failure.printStackTrace();
                    return new byte[0];
                }
            }
        });
    }

    private static boolean skipped(String className) {
        for (String prefix : SKIPPED) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
