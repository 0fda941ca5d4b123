/*
 * Gives the policy console the editor dialog and icon for the AWS signing assertion. The dialog
 * receives whatever console context the console supplied earlier through setConsoleContextUsed.
 */
package com.dalretec.custom.assertions.aws4signer;

import com.dalretec.custom.assertions.aws4signer.console.Aws4SignerPropertiesDialog;
import com.dalretec.policy.assertion.ext.AssertionEditor;
import com.dalretec.policy.assertion.ext.CustomAssertion;
import com.dalretec.policy.assertion.ext.CustomAssertionUI;
import com.dalretec.policy.assertion.ext.cei.UsesConsoleContext;

import java.io.Serializable;
import java.net.URL;
import java.util.Map;

import javax.swing.ImageIcon;

public class Aws4SignerAssertionUI implements CustomAssertionUI, UsesConsoleContext, Serializable {
    private Map consoleContext;

    @Override
    public AssertionEditor getEditor(CustomAssertion customAssertion) {
        // Any other assertion type is rejected, because the dialog is built around
        // Aws4SignerAssertion.
        if (!(customAssertion instanceof Aws4SignerAssertion)) {
            throw new IllegalArgumentException(Aws4SignerAssertion.class + " type is required");
        }
        // consoleContext is still null if setConsoleContextUsed has not been called yet.
        return new Aws4SignerPropertiesDialog((Aws4SignerAssertion) customAssertion, consoleContext);
    }

    @Override
    public ImageIcon getSmallIcon() {
        // Looked up at the class loader's root; returns null when the image is not on the
        // classpath.
        URL gifURL = getClass().getClassLoader().getResource("a4-16.gif");
        if (gifURL != null) {
            return new ImageIcon(gifURL);
        }
        return null;
    }

    @Override
    public ImageIcon getLargeIcon() {
        // Both icon sizes use the same image.
        return getSmallIcon();
    }

    @Override
    public void setConsoleContextUsed(Map context) {
        this.consoleContext = context;
    }
}
