package com.dalretec.custom.auth2scope.console;

import com.dalretec.custom.auth2scope.ScopeIssueAssertion;
import com.dalretec.policy.assertion.ext.AssertionEditor;
import com.dalretec.policy.assertion.ext.CustomAssertion;
import com.dalretec.policy.assertion.ext.CustomAssertionUI;

import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * Console hook that supplies the editor dialog and icons for ScopeIssueAssertion.
 */
public class ScopeIssueUI implements CustomAssertionUI, Serializable {

    /**
     * Returns an AssertionEditor initialized using the given custom assertion instance.
     *
     * @param customAssertion the custom assertion to edit.  Must not be null.
     * @return a customised editor which allows the user to configure the behaviour of the custom assertion.  May not
     * be null.
     */
    @Override
    public AssertionEditor getEditor(CustomAssertion customAssertion) {
        // Any other assertion type is rejected before the cast, because the dialog is built only
        // for ScopeIssueAssertion.
        if (!(customAssertion instanceof ScopeIssueAssertion)) {
            throw new IllegalArgumentException(ScopeIssueAssertion.class + " type is required");
        }

        return new ScopeIssueDialog((ScopeIssueAssertion) customAssertion);
    }

    @Override
    public ImageIcon getSmallIcon() {
        // The resource is looked up from the class loader root, so "oauth.png" must sit at the top
        // level of the packaged classpath.
        return new ImageIcon(getClass().getClassLoader().getResource("oauth.png"));
    }

    @Override
    public ImageIcon getLargeIcon() {
        return new ImageIcon(getClass().getClassLoader().getResource("oauth.png"));
    }
}
