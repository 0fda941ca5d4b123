/*
 * Opens the AWS signer properties dialog through Aws4SignerAssertionUI with a console context
 * whose service finder serves two stored password ids. From windowOpened on the event thread, it
 * records what the dialog shows, edits several controls and presses OK. Since edit() blocks until
 * the modal dialog closes, invokeAndWait returns only after OK, and the asserts then see what the
 * OK listener wrote back.
 */
package com.dalretec.custom.assertions.aws4signer.console;

import com.dalretec.custom.assertions.aws4signer.Aws4SignerAssertion;
import com.dalretec.custom.assertions.aws4signer.Aws4SignerAssertionUI;
import com.dalretec.policy.assertion.ext.ServiceFinder;
import com.dalretec.policy.assertion.ext.password.SecurePasswordServices;

import org.junit.Test;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Aws4SignerPropertiesDialogTest {

    @Test(timeout = 20000)
    public void showsTheSettingsAndOkWritesThemBack() throws Exception {
        Map<String, String> secrets = new HashMap<>();
        secrets.put("aws-example", "secret");
        secrets.put("other", "secret");
        SecurePasswordServices passwords = new SecurePasswordServices(secrets);
        ServiceFinder serviceFinder = type -> type.isInstance(passwords) ? passwords : null;
        Aws4SignerAssertionUI ui = new Aws4SignerAssertionUI();
        // The context is set before getEditor, since the dialog reads the password ids only when
        // it is built.
        ui.setConsoleContextUsed(Collections.singletonMap("serviceFinder", serviceFinder));
        Aws4SignerAssertion assertion = new Aws4SignerAssertion();
        assertion.setEndpointString("https://example.amazonaws.com");
        assertion.setRegion("us-east-1");
        assertion.setAwsSecretKeyID("aws-example");
        assertion.setIsRequestUseCurrentTime(false);
        assertion.setRequestDateTime("20150830T123600Z");
        assertion.setHeaders(Collections.singletonMap("x-amz-meta-note", "${note}"));

        Aws4SignerPropertiesDialog dialog = (Aws4SignerPropertiesDialog) ui.getEditor(assertion);
        List<Object> shown = new ArrayList<>();
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent event) {
                shown.addAll(Arrays.asList(dialog.endpointField.getText(), dialog.regionField.getText(), dialog.resourceField.getText(),
                        dialog.secretKeyIdBox.getSelectedItem(), dialog.secretKeyIdBox.getItemCount(),
                        dialog.useCurrentTimeBox.isSelected(), dialog.requestDateTimeField.getText(), dialog.outputPrefixField.getText(),
                        dialog.headersModel.getValueAt(0, 0), dialog.headersModel.getValueAt(0, 1)));
                dialog.regionField.setText("eu-west-1");
                dialog.secretKeyIdBox.setSelectedItem("other");
                // Ticking the box disables the date field through the item listener but leaves its
                // text in place.
                dialog.useCurrentTimeBox.setSelected(true);
                // Rows added straight to the model count the same as rows added by the Add header
                // button.
                dialog.headersModel.addRow(new Object[]{"x-amz-meta-id", "7"});
                dialog.okButton.doClick();
            }
        });
        SwingUtilities.invokeAndWait(dialog::edit);

        // The item count is 3: the blank entry plus the two stored ids, with no extra item because
        // "aws-example" is stored. Resource and output prefix were never set, so "/" and
        // "aws4Auth" are the defaults this test expects.
        assertEquals(Arrays.asList("https://example.amazonaws.com", "us-east-1", "/", "aws-example", 3,
                false, "20150830T123600Z", "aws4Auth", "x-amz-meta-note", "${note}"), shown);
        assertEquals("eu-west-1", assertion.getRegion());
        assertEquals("other", assertion.getAwsSecretKeyID());
        assertTrue(assertion.getIsRequestUseCurrentTime());
        // The field still held the old date, but with current time ticked OK stores an empty
        // date/time.
        assertEquals("", assertion.getRequestDateTime());
        Map<String, String> headers = new HashMap<>();
        headers.put("x-amz-meta-note", "${note}");
        headers.put("x-amz-meta-id", "7");
        // Compared as a HashMap, so only the entries are checked, not their order.
        assertEquals(headers, assertion.getHeaders());
        // Untouched fields are written back unchanged.
        assertEquals("https://example.amazonaws.com", assertion.getEndpointString());
    }
}
