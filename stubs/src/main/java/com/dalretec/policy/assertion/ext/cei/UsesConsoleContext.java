/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.assertion.ext.cei;

import java.util.Map;

/** A console part that is handed the console context, which holds the host's "serviceFinder". */
public interface UsesConsoleContext {
    void setConsoleContextUsed(Map context);
}
