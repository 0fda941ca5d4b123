/*
 * Shows a ScopeVerificationAssertion's four settings as text fields, filled from the assertion
 * when the dialog is built and laid out by the base dialog's form. The base dialog's OK button
 * calls save, which copies each field's text back as typed.
 */
package com.dalretec.custom.auth2scope.console;

import com.dalretec.custom.auth2scope.ScopeVerificationAssertion;

import javax.swing.JTextField;

/**
 * Console properties dialog of ScopeVerificationAssertion: the granted and the required scope, and
 * the failed and passAny flags as text, since each may hold ${...} references.
 */
public class ScopeVerificationDialog extends ScopeDialog {
    final JTextField scopeGrantedField = new JTextField(30);
    final JTextField scopeRequiredField = new JTextField(30);
    final JTextField failedField = new JTextField(30);
    final JTextField passAnyField = new JTextField(30);
    private final ScopeVerificationAssertion assertion;

    public ScopeVerificationDialog(ScopeVerificationAssertion assertion) {
        super(assertion.getName());
        this.assertion = assertion;
        addField("Granted scope:", scopeGrantedField, assertion.getScopeGranted());
        addField("Required scope:", scopeRequiredField, assertion.getScopeRequired());
        addField("Failed (true inverts the result):", failedField, assertion.getFailed());
        addField("Pass any (true: one scope is enough):", passAnyField, assertion.getPassAny());
    }

    @Override
    void save() {
        assertion.setScopeGranted(scopeGrantedField.getText());
        assertion.setScopeRequired(scopeRequiredField.getText());
        // The flags are stored as the typed text and are not parsed here, so a ${...} reference
        // stays intact until the assertion runs.
        assertion.setFailed(failedField.getText());
        assertion.setPassAny(passAnyField.getText());
    }
}
