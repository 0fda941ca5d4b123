/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.assertion.ext;

/** Finds a service of the host by its type; null when the host offers none. */
public interface ServiceFinder {
    Object lookupService(Class<?> serviceClass);
}
