/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.assertion.ext.message;

/** Thrown when a message's body cannot be read. */
public class CustomMessageAccessException extends Exception {
}
