// Stand-in for NeoForge 21.1: what kind of fluid a fluid is; density and viscosity steer physics, which is not simulated.
package net.neoforged.neoforge.fluids;

public class FluidType {
    public FluidType(Properties properties) { }

    /** No fluid here gives off light. */
    public int getLightLevel(FluidStack stack) { return 0; }

    public static final class Properties {
        public static Properties create() { return new Properties(); }
        public Properties descriptionId(String descriptionId) { return this; }
        public Properties density(int density) { return this; }
        public Properties viscosity(int viscosity) { return this; }
    }
}
