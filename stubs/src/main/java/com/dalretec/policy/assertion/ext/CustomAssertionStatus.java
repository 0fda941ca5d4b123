/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.assertion.ext;

/** The outcome of an assertion on a request: NONE passes, FALSIFIED and FAILED stop the policy. */
public enum CustomAssertionStatus {
    NONE,
    FALSIFIED,
    FAILED
}
