/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.assertion;

/** An assertion that reads context variables: the names it needs fetched before it runs. */
public interface UsesVariables {
    String[] getVariablesUsed();
}
