package com.dalretec.custom.checkresponsetypesupported.console;

import com.dalretec.custom.checkresponsetypesupported.CheckResponseTypeSupportedAssertion;
import com.dalretec.policy.assertion.ext.AssertionEditor;
import com.dalretec.policy.assertion.ext.CustomAssertion;
import com.dalretec.policy.assertion.ext.CustomAssertionUI;

import java.io.Serializable;

import javax.swing.ImageIcon;

public class CheckResponseTypeSupportedUI implements CustomAssertionUI, Serializable {

    /* Method to return the editor for the field data */
    public AssertionEditor getEditor(CustomAssertion customAssertion) {
        // Assumes the editor is only opened for this assertion type; any other type makes the cast
        // throw ClassCastException.
        return new CheckResponseTypeSupportedDialog((CheckResponseTypeSupportedAssertion) customAssertion);
    }

    /* Method to return the small icon for the custom assertion */
    public ImageIcon getSmallIcon() {
        // Loaded from the classpath root. Both icon sizes use the same image.
        return new ImageIcon(getClass().getClassLoader().getResource("openidConnect.gif"));
    }

    /* Method to return the large icon for the custom assertion */
    public ImageIcon getLargeIcon() {
        return new ImageIcon(getClass().getClassLoader().getResource("openidConnect.gif"));
    }
}
