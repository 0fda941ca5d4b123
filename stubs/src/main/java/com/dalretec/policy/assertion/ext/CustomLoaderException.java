/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.assertion.ext;

/** Thrown by a part that cannot be loaded. */
public class CustomLoaderException extends Exception {
}
