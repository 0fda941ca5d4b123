/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.assertion.ext;

/** The console's properties dialog of an assertion. */
public interface AssertionEditor {
    void edit();
}
