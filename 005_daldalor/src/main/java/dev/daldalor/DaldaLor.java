/*
 * Mod entry point: the constructor registers the cheat item registry on the mod event bus and the
 * client config spec, then checks which optional integration mods are loaded and logs that set.
 */
package dev.daldalor;

import com.mojang.logging.LogUtils;

import dev.daldalor.cheat.CheatedTree;
import dev.daldalor.integration.IntegrationEnvironment;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(DaldaLor.MOD_ID)
public final class DaldaLor {
    public static final String MOD_ID = "recipe_tree";
    public static final Logger LOGGER = LogUtils.getLogger();

    public DaldaLor(ModContainer container) {
        CheatedTree.ITEMS.register(container.getEventBus());
        container.registerConfig(ModConfig.Type.CLIENT, DaldaLorConfig.SPEC);
        IntegrationEnvironment environment = IntegrationEnvironment.discover(id -> ModList.get().isLoaded(id));
        LOGGER.info("Recipe Tree optional suite integrations present: {}", environment.loadedMods());
    }
}
