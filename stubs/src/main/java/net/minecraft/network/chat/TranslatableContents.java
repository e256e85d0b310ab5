// Stand-in for Minecraft 1.21.1: translated text contents; the translation (or the key) with %s / %1$s arguments filled in.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.annotation.Nullable;
import net.minecraft.locale.Language;

public class TranslatableContents implements ComponentContents {
    public static final Object[] NO_ARGS = new Object[0];
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String key;
    @Nullable private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() { return key; }

    @Nullable public String getFallback() { return fallback; }

    public Object[] getArgs() { return args; }

    private List<FormattedText> decompose() {
        Language language = Language.getInstance();
        String format = fallback != null ? language.getOrDefault(key, fallback) : language.getOrDefault(key);
        List<FormattedText> parts = new ArrayList<>();
        try {
            Matcher m = FORMAT.matcher(format);
            int end = 0, next = 0;
            while (m.find(end)) {
                // Literal text between placeholders is kept even when it holds a stray '%', so
                // "50% %s" with argument x gives "50% x"; Minecraft treats that as a bad format
                // and shows the whole raw string unformatted.
                if (m.start() > end) parts.add(FormattedText.of(format.substring(end, m.start())));
                String type = m.group(2);
                if ("%".equals(type)) parts.add(FormattedText.of("%"));
                else if ("s".equals(type)) {
                    int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                    parts.add(argument(index));
                } else throw new IllegalArgumentException("Unsupported format: '" + m.group() + "'");
                end = m.end();
            }
            if (end < format.length()) parts.add(FormattedText.of(format.substring(end)));
        } catch (IllegalArgumentException e) {
            return List.of(FormattedText.of(format));
        }
        return parts;
    }

    private FormattedText argument(int index) {
        if (index < 0 || index >= args.length) throw new IllegalArgumentException("Invalid index " + index + " for " + key);
        Object arg = args[index];
        return arg instanceof Component c ? c : FormattedText.of(arg == null ? "null" : arg.toString());
    }

    public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        for (FormattedText part : decompose()) {
            Optional<T> result = part.visit(consumer);
            if (result.isPresent()) return result;
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof TranslatableContents t && key.equals(t.key) && Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args);
    }

    @Override public int hashCode() { return Objects.hash(key, fallback) * 31 + Arrays.hashCode(args); }

    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
