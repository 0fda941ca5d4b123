/*
 * Holds the settings of a scope-issuing policy assertion: a requested-scope expression, a
 * registered-scope expression and an output variable name. The setters store them as given and the
 * getters return them. ScopeIssueServiceInvocation reads getVariablesUsed to fetch the referenced
 * context variables, then expands both scope expressions against them.
 */
package com.dalretec.custom.auth2scope;

import com.dalretec.policy.assertion.UsesVariables;
import com.dalretec.policy.assertion.ext.CustomAssertion;
import com.dalretec.policy.variable.ContextVariablesUtils;

public class ScopeIssueAssertion implements CustomAssertion, UsesVariables {

    private static final String ASSERTION_NAME = "OTK Scope Issuing Assertion";
    private String scopeRequested = null;
    private String scopeRegistered = null;
    /**
     * getVariablesUsed does not scan this field, so variable references written here are not
     * reported.
     */
    private String outputVariable = null;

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
        // The two expressions are joined and scanned as one string. A field that is still null
        // adds the literal text "null" to that string.
        return ContextVariablesUtils.getReferencedNames(this.scopeRequested + this.scopeRegistered);
    }

    public void setScopeRequested(String scopeRequested) {
        this.scopeRequested = scopeRequested;
    }

    public void setScopeRegistered(String scopeRegistered) {
        this.scopeRegistered = scopeRegistered;
    }

    public void setOutputVariable(String outputVariable) {
        this.outputVariable = outputVariable;
    }

    public String getScopeRequested() {
        return this.scopeRequested;
    }

    public String getScopeRegistered() {
        return this.scopeRegistered;
    }

    public String getOutputVariable() {
        return this.outputVariable;
    }
}
