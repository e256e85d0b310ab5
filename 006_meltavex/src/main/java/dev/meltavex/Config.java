/*
 * Builds one NeoForge config spec in a static initializer. It holds ability toggles, mining limits
 * and a staff cooldown, then one section per tier named from MeltaVex.TIERS. Each per-tier array
 * is indexed 0 to 3, matching the loop that fills it.
 */
package dev.meltavex;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
	public static final ModConfigSpec SPEC;
	public static final ModConfigSpec.IntValue EASY,NORMAL,HARD,HAMMER_BUDGET,MAX_LEVEL,STAFF_COOLDOWN;
	public static final ModConfigSpec.DoubleValue PICK_CHANCE,MINING_BOOST;
	public static final ModConfigSpec.IntValue[] HOE_RADIUS=new ModConfigSpec.IntValue[4],TELEPORT_COST=new ModConfigSpec.IntValue[4];
	public static final ModConfigSpec.IntValue[] TRAVEL_COST=new ModConfigSpec.IntValue[4],TELEPORT_REACH=new ModConfigSpec.IntValue[4],FLIGHT_INTERVAL=new ModConfigSpec.IntValue[4];
	public static final ModConfigSpec.DoubleValue[] TRAVEL_SPEED=new ModConfigSpec.DoubleValue[4],FLIGHT_SPEED=new ModConfigSpec.DoubleValue[4];
	public static final ModConfigSpec.BooleanValue VEIN,TOOLS,ARMOR,WANDS,STAFFS,SHIELDS,FLIGHT;
	static {
		var b=new ModConfigSpec.Builder();
		// Each push is closed by pop before the next section opens, so keys nest as
		// abilities.veinMining, mining.easyVeinBlocks and travel.staffCooldownTicks.
		b.comment("Equipment Works: server-authoritative abilities and limits. Disabling abilities preserves registered items and their saved data.").push("abilities");
		VEIN=b.define("veinMining",true);TOOLS=b.define("toolBonuses",true);ARMOR=b.define("xpArmour",true);WANDS=b.define("buildingWands",true);STAFFS=b.define("staffs",true);SHIELDS=b.define("shieldReflection",true);FLIGHT=b.define("poweredFlight",true);
		// Vein sizes default to 8, 4 and 0 blocks from easy to hard, each limited to 0–256.
		b.pop().push("mining");EASY=b.defineInRange("easyVeinBlocks",8,0,256);NORMAL=b.defineInRange("normalVeinBlocks",4,0,256);HARD=b.defineInRange("hardVeinBlocks",0,0,256);HAMMER_BUDGET=b.defineInRange("hammerBlocksPerOperation",49,1,289);MAX_LEVEL=b.defineInRange("maximumPowerLevel",40,0,1000);PICK_CHANCE=b.defineInRange("oreBonusChance",0.05,0.0,1.0);MINING_BOOST=b.defineInRange("speedBonusPerLevel",0.06,0.0,2.0);
		b.pop().push("travel");STAFF_COOLDOWN=b.defineInRange("staffCooldownTicks",20,0,12000);b.pop();
		// MeltaVex.TIERS needs at least four names. Defaults scale with the index; index 2, for
		// example, gets hoe radius 3, teleport XP 6, travel XP 3, reach 48 and 40 flight ticks per
		// XP. The comment call attaches only to hoeRadius.
		for(int i=0;i<4;i++){b.push(MeltaVex.TIERS[i]);HOE_RADIUS[i]=b.comment("Field hoe radius; zero uses single-block tilling. Each changed block costs durability.").defineInRange("hoeRadius",i+1,0,4);TELEPORT_COST[i]=b.defineInRange("teleportXp",(i+1)*2,0,10_000);TRAVEL_COST[i]=b.defineInRange("travelXp",i+1,0,10_000);TELEPORT_REACH[i]=b.defineInRange("teleportReach",new int[]{16,32,48,96}[i],1,256);TRAVEL_SPEED[i]=b.defineInRange("travelSpeed",new double[]{1.4,1.95,2.5,3.25}[i],0.05,8.0);FLIGHT_INTERVAL[i]=b.defineInRange("flightTicksPerXp",new int[]{20,30,40,50}[i],1,1200);FLIGHT_SPEED[i]=b.defineInRange("flightSpeed",new double[]{.055,.075,.1,.12}[i],.01,.5);b.pop();}
		// Runs after every define so that all values end up in the built spec.
		SPEC=b.build();
	}
}
