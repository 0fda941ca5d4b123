/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.assertion.ext.entity;

/** The kinds of host entity that an assertion may refer to. */
public enum CustomEntityType {
    SecurePassword
}
