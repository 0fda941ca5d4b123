/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.variable;

/** The type of a context variable's value. */
public enum DataType {
    STRING
}
