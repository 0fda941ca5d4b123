/*
 * Lists ID token claims as constants and gathers their lowercase names once into a read-only set
 * for lookups.
 */
package com.dalretec.custom.openidconnect.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

public enum IDTokenClaim {
    ISS,
    SUB,
    AUD,
    EXP,
    IAT,
    ACR,
    AZP,
    NONCE,
    AUTH_TIME,
    AT_HASH,
    C_HASH,
    S_HASH;

    public static final Set<String> STANDARD_CLAIMS = Collections.unmodifiableSet(
            Arrays.stream(IDTokenClaim.values())
                    .map(IDTokenClaim::getClaimName)
                    .collect(Collectors.toSet()));

    /**
     * Lowercases the constant name, so AUTH_TIME yields auth_time.
     */
    public String getClaimName() {
        return super.name().toLowerCase();
    }
}
