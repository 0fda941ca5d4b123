package com.dalretec.custom.auth2scope.console;

import com.dalretec.custom.auth2scope.ScopeIssueAssertion;

import javax.swing.JTextField;

/**
 * Console properties dialog of ScopeIssueAssertion: the requested and the registered scope, each of
 * which may hold ${...} references. The output variable is read by nothing, so it is not shown.
 */
public class ScopeIssueDialog extends ScopeDialog {
    final JTextField scopeRequestedField = new JTextField(30);
    final JTextField scopeRegisteredField = new JTextField(30);
    private final ScopeIssueAssertion assertion;

    public ScopeIssueDialog(ScopeIssueAssertion assertion) {
        super(assertion.getName());
        this.assertion = assertion;
        addField("Requested scope:", scopeRequestedField, assertion.getScopeRequested());
        addField("Registered scope:", scopeRegisteredField, assertion.getScopeRegistered());
    }

    @Override
    void save() {
        assertion.setScopeRequested(scopeRequestedField.getText());
        assertion.setScopeRegistered(scopeRegisteredField.getText());
    }
}
