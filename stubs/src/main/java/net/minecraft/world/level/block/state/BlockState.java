// Stand-in for Minecraft 1.21.1: an interned block state; CODEC reads and writes {"Name": id, "Properties": {...}}.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    private record Serialized(ResourceLocation name, Map<String, String> properties) {
    }

    private static final Codec<Serialized> SERIALIZED = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.fieldOf("Name").forGetter(Serialized::name),
            Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("Properties", Map.of()).forGetter(Serialized::properties)
    ).apply(i, Serialized::new));

    public static final Codec<BlockState> CODEC = SERIALIZED.comapFlatMap(BlockState::read, BlockState::write);

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    @Override
    protected BlockState asState() {
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Serialized write(BlockState state) {
        Map<String, String> properties = new LinkedHashMap<>();
        state.getValues().forEach((p, v) -> properties.put(p.getName(), ((Property) p).getName((Comparable) v)));
        return new Serialized(BuiltInRegistries.BLOCK.getKey(state.getBlock()), properties);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static DataResult<BlockState> read(Serialized serialized) {
        if (!BuiltInRegistries.BLOCK.containsKey(serialized.name())) return DataResult.error(() -> "Unknown block: " + serialized.name());
        Block block = BuiltInRegistries.BLOCK.get(serialized.name());
        BlockState state = block.defaultBlockState();
        for (Map.Entry<String, String> entry : serialized.properties().entrySet()) {
            Property property = block.getStateDefinition().getProperty(entry.getKey());
            // An unknown property name or a bad value fails the whole read here; Minecraft's codec
            // ignores the unknown name and uses the property's default for the bad value.
            if (property == null) return DataResult.error(() -> "Unknown property " + entry.getKey() + " of " + serialized.name());
            var value = property.getValue(entry.getValue());
            if (value.isEmpty()) return DataResult.error(() -> "Bad value " + entry.getValue() + " of " + entry.getKey());
            state = state.setValue(property, (Comparable) value.get());
        }
        return DataResult.success(state);
    }
}
