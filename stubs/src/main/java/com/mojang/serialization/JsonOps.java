// Stand-in for DataFixerUpper: DynamicOps over gson's JsonElement.
package com.mojang.serialization;

import java.math.BigDecimal;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;

/**
 * Only the plain instance exists in this stub. DataFixerUpper's JsonOps also has a COMPRESSED one,
 * chosen through a constructor argument, and it implements remove, which this stub lacks.
 */
public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    public JsonElement empty() { return JsonNull.INSTANCE; }

    public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
        if (input == null || input.isJsonNull()) return outOps.empty();
        if (input.isJsonObject()) return convertMap(outOps, input);
        if (input.isJsonArray()) return convertList(outOps, input);
        JsonPrimitive p = input.getAsJsonPrimitive();
        if (p.isString()) return outOps.createString(p.getAsString());
        if (p.isBoolean()) return outOps.createBoolean(p.getAsBoolean());
        BigDecimal value = p.getAsBigDecimal();
        try {
            long l = value.longValueExact();
            if ((byte) l == l) return outOps.createByte((byte) l);
            if ((short) l == l) return outOps.createShort((short) l);
            if ((int) l == l) return outOps.createInt((int) l);
            return outOps.createLong(l);
        } catch (ArithmeticException e) {
            double d = value.doubleValue();
            return (float) d == d ? outOps.createFloat((float) d) : outOps.createDouble(d);
        }
    }

    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isNumber()) return DataResult.success(p.getAsNumber());
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    public JsonElement createNumeric(Number value) { return new JsonPrimitive(value); }

    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        if (input instanceof JsonPrimitive p) {
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean());
            if (p.isNumber()) return DataResult.success(p.getAsNumber().byteValue() != 0);
        }
        return DataResult.error(() -> "Not a boolean: " + input);
    }

    public JsonElement createBoolean(boolean value) { return new JsonPrimitive(value); }

    public DataResult<String> getStringValue(JsonElement input) {
        return input instanceof JsonPrimitive p && p.isString() ? DataResult.success(p.getAsString())
                : DataResult.error(() -> "Not a string: " + input);
    }

    public JsonElement createString(String value) { return new JsonPrimitive(value); }

    public DataResult<JsonElement> mergeToList(JsonElement list, JsonElement value) {
        if (!(list instanceof JsonArray) && list != empty()) return DataResult.error(() -> "mergeToList called with not a list: " + list, list);
        JsonArray result = new JsonArray();
        if (list instanceof JsonArray a) result.addAll(a);
        result.add(value);
        return DataResult.success(result);
    }

    public DataResult<JsonElement> mergeToMap(JsonElement map, JsonElement key, JsonElement value) {
        return mergeToMap(map, Map.of(key, value));
    }

    public DataResult<JsonElement> mergeToMap(JsonElement map, Map<JsonElement, JsonElement> values) {
        if (!(map instanceof JsonObject) && map != empty()) return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        JsonObject result = new JsonObject();
        if (map instanceof JsonObject o) o.entrySet().forEach(e -> result.add(e.getKey(), e.getValue()));
        for (Map.Entry<JsonElement, JsonElement> e : values.entrySet()) {
            if (!(e.getKey() instanceof JsonPrimitive k && k.isString())) return DataResult.error(() -> "key is not a string: " + e.getKey(), map);
            result.add(k.getAsString(), e.getValue());
        }
        return DataResult.success(result);
    }

    public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
        if (!(input instanceof JsonObject o)) return DataResult.error(() -> "Not a JSON object: " + input);
        return DataResult.success(o.entrySet().stream().map(e -> Pair.of(new JsonPrimitive(e.getKey()),
                e.getValue() instanceof JsonNull ? null : e.getValue())));
    }

    public DataResult<MapLike<JsonElement>> getMap(JsonElement input) {
        if (!(input instanceof JsonObject o)) return DataResult.error(() -> "Not a JSON object: " + input);
        return DataResult.success(new MapLike<>() {
            public JsonElement get(String key) { JsonElement e = o.get(key); return e instanceof JsonNull ? null : e; }
            public Stream<Pair<JsonElement, JsonElement>> entries() { return getMapValues(o).getOrThrow(); }
            @Override public String toString() { return "MapLike[" + o + "]"; }
        });
    }

    public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> map) {
        JsonObject result = new JsonObject();
        map.forEach(p -> result.add(p.getFirst().getAsString(), p.getSecond()));
        return result;
    }

    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (!(input instanceof JsonArray a)) return DataResult.error(() -> "Not a json array: " + input);
        return DataResult.success(a.asList().stream().map(e -> e instanceof JsonNull ? null : e));
    }

    public JsonElement createList(Stream<JsonElement> input) {
        JsonArray result = new JsonArray();
        input.forEach(result::add);
        return result;
    }

    @Override public String toString() { return "JSON"; }
}
