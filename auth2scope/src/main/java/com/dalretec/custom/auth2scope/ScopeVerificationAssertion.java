/*
 * Holds the settings of a scope-verification policy assertion: the granted and required scope
 * expressions, plus the failed and passAny flags kept as text. ScopeVerificationServiceInvocation
 * expands all four against the context variables named by getVariablesUsed. It then parses the two
 * flags as booleans and compares the two scope lists.
 */
package com.dalretec.custom.auth2scope;

import com.dalretec.policy.assertion.UsesVariables;
import com.dalretec.policy.assertion.ext.CustomAssertion;
import com.dalretec.policy.variable.ContextVariablesUtils;

public class ScopeVerificationAssertion implements CustomAssertion, UsesVariables {

    private static final String ASSERTION_NAME = "OTK Scope Verification Assertion";
    private String scopeGranted = null;
    private String scopeRequired = null;
    /**
     * Both flags are stored as strings so they may hold variable references. After expansion, only
     * text equal to "true" in any case parses as true.
     */
    private String failed = "false";
    private String passAny = "false";

    /**
     * Get the name of this custom assertion.  This should be suitable to show to end users.
     *
     * @return the name of this custom assertion.  May not be null.
     */
    @Override
    public String getName() {
        return ASSERTION_NAME;
    }

    @Override
    public String[] getVariablesUsed() {
        // All four fields are scanned, so references inside either flag string are resolved as
        // well.
        return ContextVariablesUtils.getReferencedNames(this.scopeGranted + this.scopeRequired + this.failed + this.passAny);
    }

    public void setScopeGranted(String scopeGranted) {
        this.scopeGranted = scopeGranted;
    }

    public void setScopeRequired(String scopeRequired) {
        this.scopeRequired = scopeRequired;
    }

    public void setFailed(String failed) {
        this.failed = failed;
    }

    public void setPassAny(String passAny) {
        this.passAny = passAny;
    }

    public String getScopeGranted() {
        return this.scopeGranted;
    }

    public String getScopeRequired() {
        return this.scopeRequired;
    }

    public String getFailed() {
        return this.failed;
    }

    public String getPassAny() {
        return this.passAny;
    }
}
