/*
 * Checks at request time whether a granted scope list covers a required one. The configured
 * expressions are expanded with context variables and trimmed. verifyScope then requires every
 * required token, or any one of them when passAny is set. The failed flag inverts the outcome. The
 * result sets the error.code variable and decides whether the assertion passes or fails.
 */
package com.dalretec.custom.auth2scope.server;

import com.dalretec.custom.auth2scope.ScopeVerificationAssertion;
import com.dalretec.policy.assertion.ext.CustomAssertionStatus;
import com.dalretec.policy.assertion.ext.ServiceInvocation;
import com.dalretec.policy.assertion.ext.message.CustomPolicyContext;

import java.util.Arrays;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScopeVerificationServiceInvocation extends ServiceInvocation {

    private static final Logger logger = Logger.getLogger(ScopeVerificationServiceInvocation.class.getName());

    /**
     * Called during the request phase, before the message has been sent to the protected service.
     *
     * @param customPolicyContext the policy context of the current request.
     * @return a status code indicating the result of the processing, usually NONE to indicate success.
     */
    @Override
    public CustomAssertionStatus checkRequest(CustomPolicyContext customPolicyContext) {
        // When the assertion is of the wrong type, the error is logged and audited and nothing
        // else runs.
        if (!(customAssertion instanceof ScopeVerificationAssertion)) {
            logger.log(Level.SEVERE, String.format("customAssertion must be of type [{%s}], but it is of type [{%s}] instead", ScopeVerificationAssertion.class.getSimpleName(), customAssertion.getClass().getSimpleName()));
            auditWarn(String.format("customAssertion must be of type [{%s}], but it is of type [{%s}] instead", ScopeVerificationAssertion.class.getSimpleName(), customAssertion.getClass().getSimpleName()));
            return CustomAssertionStatus.FAILED;
        }

        ScopeVerificationAssertion assertion = (ScopeVerificationAssertion) customAssertion;

        Map<String, Object> vars = customPolicyContext.getVariableMap(assertion.getVariablesUsed());
        String granted_scope = customPolicyContext.expandVariable(assertion.getScopeGranted(), vars).trim();
        String required_scope = customPolicyContext.expandVariable(assertion.getScopeRequired(), vars).trim();
        // Boolean.parseBoolean treats an empty, missing-word or any non-"true" expansion as false.
        boolean fail = Boolean.parseBoolean(customPolicyContext.expandVariable(assertion.getFailed(), vars).trim());
        boolean passAny = Boolean.parseBoolean(customPolicyContext.expandVariable(assertion.getPassAny(), vars).trim());

        boolean result = verifyScope(granted_scope, required_scope, fail, passAny);

        // error.code is cleared on success, so a value left by an earlier assertion does not
        // remain.
        if (result) {
            customPolicyContext.setVariable(ScopeValue.ERROR_CODE_NAME.getValue(), ScopeValue.EMPTY_STR_VAL.getValue());
            return CustomAssertionStatus.NONE;
        } else {
            customPolicyContext.setVariable(ScopeValue.ERROR_CODE_NAME.getValue(), ScopeValue.ERROR_CODE_VAL_INVALID_SCOPE.getValue());
            return CustomAssertionStatus.FAILED;
        }
    }

    private boolean verifyScope(String granted_scope, String required_scope, boolean fail, boolean passAny) {
        String[] grantedScopes = granted_scope.split(" +");
        String[] requiredScopes = required_scope.split(" +");

        boolean foundMatch;
        boolean found = false;

        // An empty required scope passes at once, before the failed flag can invert the result.
        if (ScopeValue.EMPTY_STR_VAL.getValue().equals(required_scope)) {
            return true;
        }

        // Each token overwrites found. Without passAny, the loop stops at the first missing token,
        // so found means every token is present. With passAny, it stops at the first present
        // token, so found means at least one is present. For example, granted "read write" and
        // required "read admin" give false, or true with passAny.
        for (String verifyScope: requiredScopes) {
            foundMatch = Arrays.asList(grantedScopes).contains(verifyScope);

            if (foundMatch) {
                found = true;

                if (passAny) {
                    break;
                }
            } else {
                found = false;

                if (!passAny) {
                    break;
                }
            }
        }

        // This acts as found XOR fail. With fail true, a satisfied requirement returns false and
        // an unsatisfied one returns true.
        return ((found && !fail) || (!found && fail));
    }
}
