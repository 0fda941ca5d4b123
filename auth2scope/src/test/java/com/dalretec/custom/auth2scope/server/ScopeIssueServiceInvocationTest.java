/*
 * Runs ScopeIssueServiceInvocation against a plain variable map, always taking the requested scope
 * from ${request.scope}, so each case also goes through variable expansion. The granted scope is
 * the overlap of the requested and registered scopes. It is "oob" when registered is empty or
 * "oob", or when requested is empty. When nothing overlaps, the invocation fails with error code
 * "115" and an empty grant.
 */
package com.dalretec.custom.auth2scope.server;

import com.dalretec.custom.auth2scope.ScopeIssueAssertion;
import com.dalretec.policy.assertion.ext.CustomAssertionStatus;
import com.dalretec.policy.assertion.ext.message.CustomPolicyContext;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScopeIssueServiceInvocationTest {
    private final Map<String, Object> variables = new HashMap<>();

    private CustomAssertionStatus issue(String requested, String registered) {
        ScopeIssueAssertion assertion = new ScopeIssueAssertion();
        assertion.setScopeRequested("${request.scope}");
        assertion.setScopeRegistered(registered);
        // The map is shared by every call in a test, so outputs such as scope.granted are
        // overwritten by the next issue().
        variables.put("request.scope", requested);
        ScopeIssueServiceInvocation invocation = new ScopeIssueServiceInvocation();
        invocation.setCustomAssertion(assertion);
        return invocation.checkRequest(new CustomPolicyContext(variables));
    }

    @Test
    public void grantsTheRequestedScopesThatAreRegistered() {
        assertEquals(CustomAssertionStatus.NONE, issue(" read write delete ", "write admin read"));
        // Only the set of scopes is checked, not their order. delete is dropped as unregistered
        // and admin as unrequested, and the surrounding spaces of the request leave no empty
        // tokens in the result.
        assertEquals(2, ((String) variables.get("scope.granted")).split(" ").length);
        assertTrue(((String) variables.get("scope.granted")).matches("(read|write) (read|write)"));
        // A successful issue leaves error.code empty rather than absent.
        assertEquals("", variables.get("error.code"));

        assertEquals(CustomAssertionStatus.NONE, issue("read write", "read write"));
        assertEquals("read write", variables.get("scope.granted"));
    }

    @Test
    public void grantsOobWhenNothingIsRegisteredOrRequested() {
        assertEquals(CustomAssertionStatus.NONE, issue("read", ""));
        assertEquals("oob", variables.get("scope.granted"));
        assertEquals(CustomAssertionStatus.NONE, issue("read", "oob"));
        assertEquals("oob", variables.get("scope.granted"));
        assertEquals(CustomAssertionStatus.NONE, issue("", "read"));
        assertEquals("oob", variables.get("scope.granted"));
    }

    @Test
    public void failsWithInvalidScopeWhenNothingOverlaps() {
        // The requested delete is not registered, so nothing overlaps.
        assertEquals(CustomAssertionStatus.FAILED, issue("delete", "read write"));
        assertEquals("", variables.get("scope.granted"));
        assertEquals("115", variables.get("error.code"));
    }
}
