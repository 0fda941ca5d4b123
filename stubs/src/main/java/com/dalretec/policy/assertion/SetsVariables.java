/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.assertion;

import com.dalretec.policy.variable.VariableMetadata;

/** An assertion that writes context variables: what it declares to later steps of a policy. */
public interface SetsVariables {
    VariableMetadata[] getVariablesSet();
}
