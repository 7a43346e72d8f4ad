// The start: loads the mod on the stand-in host as NeoForge would (Game.start) and prints what it registered.
package standin;

import com.obdavo.createmobfarming.CreateMobFarming;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class Start {
    public static void main(String[] args) {
        Game.start();
        print("Blocks", BuiltInRegistries.BLOCK);
        print("Items", BuiltInRegistries.ITEM);
        print("Block entity types", BuiltInRegistries.BLOCK_ENTITY_TYPE);
        System.out.println("Payloads:");
        PayloadRegistrar.toServer().keySet().forEach(id -> System.out.println("  " + id));
        System.out.println("Server config:");
        for (ModConfig config : Game.modContainer().getConfigs()) {
            for (ModConfigSpec.ConfigValue<?> value : config.spec().getValues())
                System.out.println("  " + value.getPath() + " = " + value.get());
        }
    }

    private static void print(String title, Registry<?> registry) {
        System.out.println(title + ":");
        registry.keySet().stream().filter(id -> id.getNamespace().equals(CreateMobFarming.MODID)).map(Object::toString).sorted()
                .forEach(id -> System.out.println("  " + id));
    }
}
