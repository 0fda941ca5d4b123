/*
 * Checks the server side by running an assertion whose supported list is the ${supported}
 * reference against a context holding that variable. The check helper builds a fresh assertion and
 * invocation for each call and returns the status.
 */
package com.dalretec.custom.checkresponsetypesupported.server;

import com.dalretec.custom.checkresponsetypesupported.CheckResponseTypeSupportedAssertion;
import com.dalretec.policy.assertion.ext.CustomAssertionStatus;
import com.dalretec.policy.assertion.ext.message.CustomPolicyContext;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class CheckResponseTypeSupportedInvocationTest {

    private static CustomAssertionStatus check(String supported, String chosen) {
        CheckResponseTypeSupportedAssertion assertion = new CheckResponseTypeSupportedAssertion();
        // The supported list always comes through a variable, so each case also exercises the
        // ${...} expansion.
        assertion.setResponse_types_supported("${supported}");
        assertion.setResponse_type(chosen);
        Map<String, Object> variables = new HashMap<>();
        variables.put("supported", supported);
        CheckResponseTypeSupportedInvocation invocation = new CheckResponseTypeSupportedInvocation();
        invocation.setCustomAssertion(assertion);
        return invocation.checkRequest(new CustomPolicyContext(variables));
    }

    @Test
    public void passesWhenEveryChosenTypeIsSupportedInAnyWordOrder() {
        String supported = "\"code\", \"id_token\", \"code id_token\"";
        // This passes because "code id_token" is supported and the chosen "id_token  code" differs
        // from it only in word order and spacing. In the last case, "token" appears in no
        // supported entry.
        assertEquals(CustomAssertionStatus.NONE, check(supported, "\"id_token  code\""));
        assertEquals(CustomAssertionStatus.NONE, check(supported, " \"code\" ,\"id_token\" "));
        assertEquals(CustomAssertionStatus.FAILED, check(supported, "\"code\", \"token\""));
    }

    @Test
    public void failsOnAnEmptyChosenOrSupportedList() {
        assertEquals(CustomAssertionStatus.FAILED, check("\"code\"", " "));
        assertEquals(CustomAssertionStatus.FAILED, check("", "\"code\""));
    }
}
