// Stand-in for Minecraft 1.21.1: component codecs (the JSON text format: a string, or {"text"|"translate", "with", style keys, "extra"}).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    public static final Codec<Component> FLAT_CODEC = Codec.STRING.comapFlatMap(s -> {
        try {
            return DataResult.success(fromJson(JsonParser.parseString(s)));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Not a text component: " + s);
        }
    }, c -> toJson(c).toString());
    private static final StreamCodec<ByteBuf, Component> JSON_STREAM_CODEC = ByteBufCodecs.STRING_UTF8.map(s -> fromJson(JsonParser.parseString(s)), c -> toJson(c).toString());
    /**
     * Sends the component as a JSON string capped at 32767 characters, unlike Minecraft, whose
     * stream codec writes components as NBT.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(JSON_STREAM_CODEC::encode, JSON_STREAM_CODEC::decode);

    private ComponentSerialization() {}

    static JsonElement toJson(Component c) {
        Style style = c.getStyle();
        if (c.getContents() instanceof PlainTextContents plain && style.isEmpty() && c.getSiblings().isEmpty()) return new JsonPrimitive(plain.text());
        JsonObject json = new JsonObject();
        if (c.getContents() instanceof TranslatableContents t) {
            json.addProperty("translate", t.getKey());
            if (t.getFallback() != null) json.addProperty("fallback", t.getFallback());
            if (t.getArgs().length > 0) {
                JsonArray with = new JsonArray();
                for (Object arg : t.getArgs()) {
                    if (arg instanceof Component a) with.add(toJson(a));
                    else if (arg instanceof Number n) with.add(n);
                    else if (arg instanceof Boolean b) with.add(b);
                    else with.add(String.valueOf(arg));
                }
                json.add("with", with);
            }
        } else if (c.getContents() instanceof PlainTextContents plain) {
            json.addProperty("text", plain.text());
        }
        if (style.getColor() != null) json.addProperty("color", style.getColor().serialize());
        // Only true flags are written, so an explicit false (which overrides an inherited format)
        // is dropped and reads back as unset; Minecraft's codec keeps an explicit false.
        if (style.isBold()) json.addProperty("bold", true);
        if (style.isItalic()) json.addProperty("italic", true);
        if (style.isUnderlined()) json.addProperty("underlined", true);
        if (style.isStrikethrough()) json.addProperty("strikethrough", true);
        if (style.isObfuscated()) json.addProperty("obfuscated", true);
        if (!c.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (Component sibling : c.getSiblings()) extra.add(toJson(sibling));
            json.add("extra", extra);
        }
        return json;
    }

    static Component fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            MutableComponent out = fromJson(array.get(0)).copy();
            for (int i = 1; i < array.size(); i++) out.append(fromJson(array.get(i)));
            return out;
        }
        JsonObject o = json.getAsJsonObject();
        MutableComponent out;
        if (o.has("translate")) {
            List<Object> args = new ArrayList<>();
            if (o.has("with")) {
                for (JsonElement arg : o.getAsJsonArray("with")) {
                    args.add(arg.isJsonPrimitive() && arg.getAsJsonPrimitive().isNumber() ? arg.getAsNumber()
                            : arg.isJsonPrimitive() && arg.getAsJsonPrimitive().isBoolean() ? (Object) arg.getAsBoolean() : fromJson(arg));
                }
            }
            String fallback = o.has("fallback") ? o.get("fallback").getAsString() : null;
            out = Component.translatableWithFallback(o.get("translate").getAsString(), fallback, args.toArray());
        } else {
            // An object with neither translate nor text becomes empty literal text here; Minecraft
            // also reads keybind, score, selector and nbt contents and rejects an object that has
            // none of them.
            out = Component.literal(o.has("text") ? o.get("text").getAsString() : "");
        }
        Style style = Style.EMPTY;
        if (o.has("color")) style = style.withColor(TextColor.parseColor(o.get("color").getAsString()).getOrThrow());
        if (o.has("bold")) style = style.withBold(o.get("bold").getAsBoolean());
        if (o.has("italic")) style = style.withItalic(o.get("italic").getAsBoolean());
        if (o.has("underlined")) style = style.withUnderlined(o.get("underlined").getAsBoolean());
        if (o.has("strikethrough")) style = style.withStrikethrough(o.get("strikethrough").getAsBoolean());
        if (o.has("obfuscated")) style = style.withObfuscated(o.get("obfuscated").getAsBoolean());
        out.setStyle(style);
        if (o.has("extra")) for (JsonElement sibling : o.getAsJsonArray("extra")) out.append(fromJson(sibling));
        return out;
    }
}
