/*
 * Drives the dialog end to end, with a window listener acting as the user once the dialog opens.
 * The listener records the texts shown, retypes one field, double-clicks it and presses OK. The
 * checks then compare what was recorded, and what the assertion holds, after edit has returned.
 */
package com.dalretec.custom.checkresponsetypesupported.console;

import com.dalretec.custom.checkresponsetypesupported.CheckResponseTypeSupportedAssertion;

import org.junit.Test;

import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import static org.junit.Assert.assertEquals;

public class CheckResponseTypeSupportedDialogTest {

    /**
     * The timeout fails the test instead of hanging if the modal dialog is never closed.
     */
    @Test(timeout = 20000)
    public void showsTheSettingsAndOkWritesThemBackAndADoubleClickSelectsAField() throws Exception {
        CheckResponseTypeSupportedAssertion assertion = new CheckResponseTypeSupportedAssertion();
        assertion.setResponse_types_supported("${supported}");
        assertion.setResponse_type("\"code\"");
        CheckResponseTypeSupportedDialog dialog = (CheckResponseTypeSupportedDialog) new CheckResponseTypeSupportedUI().getEditor(assertion);
        List<String> shown = new ArrayList<>();
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent event) {
                shown.addAll(Arrays.asList(dialog.responseTypesSupportedField.getText(), dialog.responseTypeField.getText()));
                dialog.responseTypeField.setText("${response_type}");
                // A double click selects all of the field, not just the word under the caret.
                dialog.responseTypeField.dispatchEvent(new MouseEvent(dialog.responseTypeField, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
                shown.add(dialog.responseTypeField.getSelectedText());
                dialog.okButton.doClick();
            }
        });
        // invokeAndWait runs edit on the event dispatch thread and blocks until the OK click
        // inside windowOpened disposes the modal dialog.
        SwingUtilities.invokeAndWait(dialog::edit);

        // The expected list holds the two loaded texts, then the text selected after the double
        // click, which is the whole retyped field.
        assertEquals(Arrays.asList("${supported}", "\"code\"", "${response_type}"), shown);
        assertEquals("${response_type}", assertion.getResponse_type());
        assertEquals("${supported}", assertion.getResponse_types_supported());
    }
}
