/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.assertion.ext.password;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** The host's store of secure passwords, here a map of id to secret. */
public class SecurePasswordServices {
    private final Map<String, String> secrets;

    public SecurePasswordServices(Map<String, String> secrets) {
        this.secrets = new HashMap<>(secrets);
    }

    /** The secret stored under an id; null for an unknown id. */
    public String decryptPassword(String id) {
        return secrets.get(id);
    }

    /** The ids of the stored passwords, sorted, for the console to offer. */
    public Set<String> getSecurePasswordIds() {
        return new TreeSet<>(secrets.keySet());
    }
}
