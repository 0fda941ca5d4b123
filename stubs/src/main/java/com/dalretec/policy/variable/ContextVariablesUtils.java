/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.variable;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContextVariablesUtils {
    /** A reference to a context variable: ${name}. */
    public static final Pattern REFERENCE = Pattern.compile("\\$\\{([^}]+)\\}");

    private ContextVariablesUtils() {
    }

    /**
     * The names of the ${name} references in a text, each once, in the order they first appear.
     */
    public static String[] getReferencedNames(String text) {
        Set<String> names = new LinkedHashSet<>();
        Matcher matcher = REFERENCE.matcher(text);
        while (matcher.find()) {
            names.add(matcher.group(1));
        }
        return names.toArray(new String[0]);
    }
}
