/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.assertion.ext.entity;

/** An assertion that refers to host entities by id. */
public interface CustomReferenceEntities {
    CustomReferenceEntitiesSupport getReferenceEntitiesSupport();
}
