/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.assertion.ext;

/** A part told when the host loads and unloads it. */
public interface CustomDynamicLoader {
    void onLoad(ServiceFinder serviceFinder) throws CustomLoaderException;

    void onUnload(ServiceFinder serviceFinder);
}
