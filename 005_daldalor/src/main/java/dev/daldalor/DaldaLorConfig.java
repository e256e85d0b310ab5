/*
 * Builds a client config spec with one enum setting that decides how Recipe Tree's browser
 * coexists with other recipe viewers. decision() passes that setting and a loaded-mod predicate to
 * RecipeViewerPolicy.
 */
package dev.daldalor;

import dev.daldalor.integration.RecipeViewerPolicy;

import java.util.function.Predicate;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class DaldaLorConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.EnumValue<RecipeViewerPolicy.Mode> BROWSER_MODE;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        BROWSER_MODE = builder.comment(
                        "AUTO: yield Recipe Tree's browser and input hooks when JEI, REI, EMI or NEI is installed.",
                        "ALWAYS_ON: allow both viewers; configure their keybindings yourself.",
                        "OFF: disable Recipe Tree's browser and input hooks.",
                        "Does not remove items, recipes, guides or saved data, and never rewrites your controls.")
                .translation("recipe_tree.configuration.browser_mode")
                .defineEnum("browser_mode", RecipeViewerPolicy.Mode.AUTO);
        SPEC = builder.build();
    }

    private DaldaLorConfig() {}

    public static RecipeViewerPolicy.Decision decision(Predicate<String> loaded) {
        // Until the spec is loaded, BROWSER_MODE is not read and AUTO is used instead, which
        // matches the declared default.
        return RecipeViewerPolicy.decide(SPEC.isLoaded() ? BROWSER_MODE.get() : RecipeViewerPolicy.Mode.AUTO, loaded);
    }
}
