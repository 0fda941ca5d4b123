/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.variable;

/** Thrown when a context variable is not set, or is not of the kind asked for. */
public class NoSuchVariableException extends Exception {
    public NoSuchVariableException(String name) {
        super("No such variable: " + name);
    }
}
