/*
 * Checks that a claim name is its constant's name in lower case, and that the standard set holds
 * twelve names, including iss and at_hash.
 */
package com.dalretec.custom.openidconnect.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IDTokenClaimTest {

    @Test
    public void standardClaimsAreTheLowercasedNames() {
        assertEquals("auth_time", IDTokenClaim.AUTH_TIME.getClaimName());
        assertEquals(12, IDTokenClaim.STANDARD_CLAIMS.size());
        assertTrue(IDTokenClaim.STANDARD_CLAIMS.contains("iss"));
        assertTrue(IDTokenClaim.STANDARD_CLAIMS.contains("at_hash"));
    }
}
