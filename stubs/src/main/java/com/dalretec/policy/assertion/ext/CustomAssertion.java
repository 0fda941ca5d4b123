/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.assertion.ext;

import java.io.Serializable;

/** The settings bean of an assertion part; the host stores it in a policy by serialization. */
public interface CustomAssertion extends Serializable {
    String getName();
}
