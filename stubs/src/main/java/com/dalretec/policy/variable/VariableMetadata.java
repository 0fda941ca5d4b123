/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.variable;

/**
 * What an assertion declares about a context variable that it sets. The stand-in keeps only the
 * name; the flags and the type are for the real console's variable pickers.
 */
public class VariableMetadata {
    private final String name;

    public VariableMetadata(String name, boolean prefixed, boolean multivalued, String canonicalName, boolean settable, DataType type) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
