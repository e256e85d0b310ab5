/*
 * Lists the suite's mods, each with the fixed lowercase id string that modLoaded conditions and
 * IntegrationEnvironment match against loaded mods.
 */
package dev.daldalor.integration;

public enum SuiteMod {
    RECIPE_TREE("recipe_tree"),
    EXPERIENCE_WORKS("experience_works"),
    POCKET_PLANETS("pocket_planets"),
    WORKER_GOLEMS("worker_golems"),
    ECHO_CAIRNS("echo_cairns"),
    CYBERNETICS("cybernetics"),
    EVERYDAY_WORKS("everyday_works"),
    EQUIPMENT_WORKS("equipment_works"),
    FACTORY_WORKS("factory_works"),
    WILD_WORKS("wild_works"),
    SERVER_WORKS("server_works");

    private final String id;

    SuiteMod(String id) { this.id = id; }

    public String id() { return id; }
}
