/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.assertion.ext.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The entity ids that an assertion refers to, one an attribute; serialized with the assertion. The
 * stand-in has one entity type, so it keeps the ids alone.
 */
public class CustomReferenceEntitiesSupport implements Serializable {
    private final Map<String, String> ids = new HashMap<>();

    public String getReference(String attributeName) {
        return ids.get(attributeName);
    }

    public void setReference(String attributeName, String id, CustomEntityType type) {
        ids.put(attributeName, id);
    }

    public void removeReference(String attributeName) {
        ids.remove(attributeName);
    }
}
