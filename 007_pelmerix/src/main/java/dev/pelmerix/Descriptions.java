/*
 * Maps an item id to a fixed one-line description. Substring and prefix checks run first for
 * families of ids, then a switch matches exact ids, and an id matched by neither yields an empty
 * string. The texts are literal constants; none of them read Config.
 */
package dev.pelmerix;

public final class Descriptions {
    public static String get(String id) {
        // A contains check, so every id with mining_bag in it, such as the four mining bags
        // defined in Config, gets this text, and it is tested before anything else.
        if (id.contains("mining_bag")) {
            return "Mining drops only. Left-click to insert, scroll to select, right-click to remove. "
                    + "Matching pickups fill seeded bags; shift-use on storage to empty.";
        }
        // Compared exactly; tool_bag holds no mining_bag substring, so it reaches this check.
        if (id.equals("tool_bag")) {
            return "Eight utility/tool stacks. Left-click to insert, scroll to select, right-click to remove.";
        }
        // The prefix check matches both lunch_bag and lunchbox.
        if (id.startsWith("lunch")) {
            return "Store food with bundle controls. Hold use to eat stored meals.";
        }
        // Matches any id containing xp_bank, giving each bank tier the same text.
        if (id.contains("xp_bank")) {
            return "Use: withdraw one level. Shift-use: store one level. Collects picked-up XP before "
                    + "the player until full. V configures automatic level balance on higher tiers.";
        }
        // Only exact ids match here, so the order of the cases does not matter.
        return switch (id) {
            case "basic_portable_crafting_table" -> "Use or hover and press O for a portable 3×3 crafting grid.";
            case "portable_furnace" -> "Smelts while carried, using retained normal fuel. Use or hover and press O to open.";
            case "incinerator" -> "Retains the last deposited item. A new deposit deletes and replaces the old item. O opens from inventory.";
            case "home_teleporter" -> "Shift-use sets home. Use alternates home and return, costing 8 XP points.";
            case "tetherbloom_teleporter" -> "Shift-use sets home. Use returns there. Four uses; no XP cost.";
            case "wayback_dust" -> "Use starts a return timer at your position, or adds 10 seconds to its existing timer.";
            case "xp_and_item_magnet" -> "Use toggles attraction within eight blocks. Off when crafted; drains one XP point per five seconds while enabled.";
            case "rechargeable_coal" -> "Use spends eight XP points to add one coal burn. Stores up to 64 charges.";
            case "heart_container" -> "Consume to add one maximum-health heart, up to 30 extra hearts.";
            case "mob_bottle" -> "Use on a mob to capture it; use on a block to release it. Bosses cannot be captured.";
            case "natures_horn" -> "Shift-use switches growth/clearing. Hold use to spend XP growing crops or clearing ground vegetation.";
            case "sticky_net" -> "Throw to freeze targets in a four-block radius for ten seconds.";
            case "tethering_flame" -> "Throw a nine-block zone marked by harmless flame; freezes mobs for twenty seconds.";
            case "warding_wax_crayon" -> "Draw a purple rune. Hostiles cannot enter that block. 64 uses.";
            case "tethering_wax_crayon" -> "Draw golden runes. Hostiles can enter and move between them, but cannot leave. 64 uses.";
            case "ward_lantern" -> "Prevents hostile natural and spawner births within 64 blocks; commands and spawn eggs are unaffected.";
            // Unknown ids get an empty string rather than null, so callers need no null check.
            default -> "";
        };
    }
}
