/*
 * Checks ScopeVerificationServiceInvocation with the granted scope fixed at "read write" and
 * passAny fed through a context variable. Without passAny, every required scope must be in the
 * granted set. With passAny, one match is enough, and "TRUE" shows the flag is read without regard
 * to case. failed=true turns a pass into FAILED and a failure into NONE, but an empty requirement
 * still passes.
 */
package com.dalretec.custom.auth2scope.server;

import com.dalretec.custom.auth2scope.ScopeVerificationAssertion;
import com.dalretec.policy.assertion.ext.CustomAssertionStatus;
import com.dalretec.policy.assertion.ext.message.CustomPolicyContext;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class ScopeVerificationServiceInvocationTest {
    private final Map<String, Object> variables = new HashMap<>();

    private CustomAssertionStatus verify(String required, String failed, String passAny) {
        ScopeVerificationAssertion assertion = new ScopeVerificationAssertion();
        assertion.setScopeGranted("${scope.granted}");
        assertion.setScopeRequired(required);
        assertion.setFailed(failed);
        assertion.setPassAny("${passAny}");
        // Reset on each call, since the map is shared by every verify() in a test.
        variables.put("scope.granted", "read write");
        variables.put("passAny", passAny);
        ScopeVerificationServiceInvocation invocation = new ScopeVerificationServiceInvocation();
        invocation.setCustomAssertion(assertion);
        return invocation.checkRequest(new CustomPolicyContext(variables));
    }

    @Test
    public void withoutPassAnyEveryRequiredScopeMustBeGranted() {
        assertEquals(CustomAssertionStatus.NONE, verify("write read", "false", "false"));
        assertEquals("", variables.get("error.code"));
        assertEquals(CustomAssertionStatus.FAILED, verify("read admin", "false", "false"));
        // A failed check sets error.code to "115", the same code the issue tests expect when
        // nothing overlaps.
        assertEquals("115", variables.get("error.code"));
    }

    @Test
    public void withPassAnyOneGrantedScopeIsEnough() {
        assertEquals(CustomAssertionStatus.NONE, verify("admin read", "false", "TRUE"));
        assertEquals(CustomAssertionStatus.FAILED, verify("admin delete", "false", "true"));
    }

    @Test
    public void failedInvertsTheOutcomeButNotAnEmptyRequirement() {
        // read is granted, so the check passes and failed turns it into FAILED; admin is not
        // granted, so the check fails and becomes NONE.
        assertEquals(CustomAssertionStatus.FAILED, verify("read", "true", "false"));
        assertEquals(CustomAssertionStatus.NONE, verify("admin", "true", "false"));
        assertEquals(CustomAssertionStatus.NONE, verify("", "true", "false"));
    }
}
