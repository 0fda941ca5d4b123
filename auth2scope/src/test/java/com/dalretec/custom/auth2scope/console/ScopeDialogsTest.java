/*
 * Drives the two scope dialogs on the Swing event thread. Each test builds the editor through the
 * assertion's UI class and hooks windowOpened to read fields, change them and press a button while
 * the modal dialog is up. It then checks what the dialog showed and what reached the assertion.
 * Because edit() blocks until the dialog closes, invokeAndWait returns only after the listener has
 * pressed OK or Cancel. The 20-second timeout ends a test whose dialog never closes.
 */
package com.dalretec.custom.auth2scope.console;

import com.dalretec.custom.auth2scope.ScopeIssueAssertion;
import com.dalretec.custom.auth2scope.ScopeVerificationAssertion;

import org.junit.Test;

import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import static org.junit.Assert.assertEquals;

public class ScopeDialogsTest {

    @Test(timeout = 20000)
    public void scopeIssueDialogShowsTheSettingsAndOkWritesThemBackAndADoubleClickSelectsAField() throws Exception {
        ScopeIssueAssertion assertion = new ScopeIssueAssertion();
        assertion.setScopeRequested("${request.scope}");
        assertion.setScopeRegistered("read");
        ScopeIssueDialog dialog = (ScopeIssueDialog) new ScopeIssueUI().getEditor(assertion);
        List<String> shown = new ArrayList<>();
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent event) {
                // The initial texts are recorded before any change, so the first two entries show
                // what the constructor loaded from the assertion.
                shown.addAll(Arrays.asList(dialog.scopeRequestedField.getText(), dialog.scopeRegisteredField.getText()));
                dialog.scopeRegisteredField.setText("read write");
                // A double click selects all of the field, not just the word under the caret.
                dialog.scopeRegisteredField.dispatchEvent(new MouseEvent(dialog.scopeRegisteredField, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
                // Expected to be the whole "read write"; a word-wise selection would have given
                // only one word.
                shown.add(dialog.scopeRegisteredField.getSelectedText());
                // OK runs save() and then dispose(), which ends the modal loop and lets
                // invokeAndWait return.
                dialog.okButton.doClick();
            }
        });
        SwingUtilities.invokeAndWait(dialog::edit);

        assertEquals(Arrays.asList("${request.scope}", "read", "read write"), shown);
        assertEquals("read write", assertion.getScopeRegistered());
        assertEquals("${request.scope}", assertion.getScopeRequested());
    }

    @Test(timeout = 20000)
    public void scopeVerificationDialogShowsTheSettingsAndCancelChangesNothing() throws Exception {
        ScopeVerificationAssertion assertion = new ScopeVerificationAssertion();
        assertion.setScopeGranted("${scope.granted}");
        assertion.setScopeRequired("read");
        ScopeVerificationDialog dialog = (ScopeVerificationDialog) new ScopeVerificationUI().getEditor(assertion);
        List<String> shown = new ArrayList<>();
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent event) {
                shown.addAll(Arrays.asList(dialog.scopeGrantedField.getText(), dialog.scopeRequiredField.getText(),
                        dialog.failedField.getText(), dialog.passAnyField.getText()));
                dialog.passAnyField.setText("${passAny}");
                dialog.cancelButton.doClick();
            }
        });
        SwingUtilities.invokeAndWait(dialog::edit);
        // failed and passAny were never set, so both fields show "false", the default this test
        // expects from the assertion.
        assertEquals(Arrays.asList("${scope.granted}", "read", "false", "false"), shown);
        // Cancel only disposes, so the "${passAny}" typed into the field never reached the
        // assertion.
        assertEquals("false", assertion.getPassAny());

        // A fresh dialog on the same assertion shows that OK, unlike Cancel, writes a ${...}
        // reference through as plain text.
        ScopeVerificationDialog again = (ScopeVerificationDialog) new ScopeVerificationUI().getEditor(assertion);
        again.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent event) {
                again.passAnyField.setText("${passAny}");
                again.okButton.doClick();
            }
        });
        SwingUtilities.invokeAndWait(again::edit);
        assertEquals("${passAny}", assertion.getPassAny());
    }
}
