package com.dalretec.custom.auth2scope.server;

import com.dalretec.custom.auth2scope.ScopeIssueAssertion;
import com.dalretec.policy.assertion.ext.CustomAssertionStatus;
import com.dalretec.policy.assertion.ext.ServiceInvocation;
import com.dalretec.policy.assertion.ext.message.CustomPolicyContext;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class ScopeIssueServiceInvocation extends ServiceInvocation {

    private static final Logger logger = Logger.getLogger(ScopeIssueServiceInvocation.class.getName());

    /**
     * Called during the request phase, before the message has been sent to the protected service.
     *
     * @param customPolicyContext the policy context of the current request.
     * @return a status code indicating the result of the processing, usually NONE to indicate success.
     */
    @Override
    public CustomAssertionStatus checkRequest(CustomPolicyContext customPolicyContext) {
        // This check fails the request with a log entry and an audit warning, instead of letting
        // the cast throw.
        if (!(customAssertion instanceof ScopeIssueAssertion)) {
            logger.log(Level.SEVERE, String.format("customAssertion must be of type [{%s}], but it is of type [{%s}] instead", ScopeIssueAssertion.class.getSimpleName(), customAssertion.getClass().getSimpleName()));
            auditWarn(String.format("customAssertion must be of type [{%s}], but it is of type [{%s}] instead", ScopeIssueAssertion.class.getSimpleName(), customAssertion.getClass().getSimpleName()));
            return CustomAssertionStatus.FAILED;
        }

        ScopeIssueAssertion assertion = (ScopeIssueAssertion) customAssertion;

        Map<String, Object> vars = customPolicyContext.getVariableMap(assertion.getVariablesUsed());
        // Trimming lets a value with surrounding whitespace still compare equal in grantScope.
        String requested_scope = customPolicyContext.expandVariable(assertion.getScopeRequested(), vars).trim();
        String registered_scope = customPolicyContext.expandVariable(assertion.getScopeRegistered(), vars).trim();

        String result = grantScope(requested_scope, registered_scope);

        // The granted scope variable is always written, even when it is empty, so later policy
        // steps see this run's outcome and not a stale value.
        customPolicyContext.setVariable(ScopeValue.GRANTED_SCOPE_NAME.getValue(), result);

        // An empty grant means the requested and registered scopes have no usable overlap, so the
        // error code is set and the assertion fails.
        if (result.isEmpty()) {
            customPolicyContext.setVariable(ScopeValue.ERROR_CODE_NAME.getValue(), ScopeValue.ERROR_CODE_VAL_INVALID_SCOPE.getValue());
            return CustomAssertionStatus.FAILED;
        } else {
            customPolicyContext.setVariable(ScopeValue.ERROR_CODE_NAME.getValue(), ScopeValue.EMPTY_STR_VAL.getValue());
            return CustomAssertionStatus.NONE;
        }
    }

    /**
     * An empty or "oob" registered scope grants "oob", and so does an empty request. Identical
     * strings pass through unchanged. Otherwise the grant is the space-separated intersection: for
     * example, requested "read write" with registered "write admin" grants "write".
     */
    private String grantScope(String requested_scope, String registered_scope) {
        String granted_scope = ScopeValue.EMPTY_STR_VAL.getValue();

        if (ScopeValue.EMPTY_STR_VAL.getValue().equals(registered_scope) || ScopeValue.GRANTED_SCOPE_VAL_DEFAULT.getValue().equals(registered_scope)) {
            granted_scope = ScopeValue.GRANTED_SCOPE_VAL_DEFAULT.getValue();
        } else if (ScopeValue.EMPTY_STR_VAL.getValue().equals(requested_scope)) {
            granted_scope = ScopeValue.GRANTED_SCOPE_VAL_DEFAULT.getValue();
        } else if (requested_scope.equals(registered_scope)) {
            granted_scope = registered_scope;
        } else {
            // Splitting on runs of spaces leaves no empty tokens where spaces repeat. The sets drop
            // duplicates, and HashSet gives no fixed order, so the joined result may not follow
            // the request's order.
            Set<String> requestedSet = Arrays.stream(requested_scope.split(" +")).collect(Collectors.toSet());
            Set<String> registeredSet = Arrays.stream(registered_scope.split(" +")).collect(Collectors.toSet());
            Set<String> intersectionSet = new HashSet<>(requestedSet);
            intersectionSet.retainAll(registeredSet);

            if (!intersectionSet.isEmpty()) {
                granted_scope = String.join(" ", intersectionSet);
                // A result with no word character is discarded. For example, when both inputs
                // share only "*", nothing is granted.
                if (!granted_scope.matches(".*[\\w].*")) {
                    granted_scope = ScopeValue.EMPTY_STR_VAL.getValue();
                }
            }
        }
        return granted_scope;
    }
}
