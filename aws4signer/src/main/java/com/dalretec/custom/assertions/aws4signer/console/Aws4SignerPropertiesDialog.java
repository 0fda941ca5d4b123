/*
 * Builds a modal editor for an Aws4SignerAssertion: a two-column form of labelled fields, a
 * secret-key combo box filled from the host's secure password ids, a date/time field that a "use
 * current time" box disables, and an editable table of header name/value rows. The constructor
 * loads every value from the assertion. Only the OK listener writes values back, after committing
 * any header cell still being edited and dropping rows whose name is blank. The controls are
 * package-private so tests can read and set them while the dialog is open.
 */
package com.dalretec.custom.assertions.aws4signer.console;

import com.dalretec.custom.assertions.aws4signer.Aws4SignerAssertion;
import com.dalretec.custom.util.MarkAllTextMouseAdapter;
import com.dalretec.policy.assertion.ext.AssertionEditor;
import com.dalretec.policy.assertion.ext.ServiceFinder;
import com.dalretec.policy.assertion.ext.password.SecurePasswordServices;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Console properties dialog of Aws4SignerAssertion. The secret access key is chosen among the
 * secure passwords that the host stores, which the console context's service finder lists; the
 * headers to sign are name/value rows.
 */
public class Aws4SignerPropertiesDialog extends JDialog implements AssertionEditor {
    final JTextField endpointField = new JTextField(40);
    final JTextField httpMethodField = new JTextField(40);
    final JTextField serviceField = new JTextField(40);
    final JTextField regionField = new JTextField(40);
    final JTextField resourceField = new JTextField(40);
    final JTextField accessKeyIdField = new JTextField(40);
    /**
     * Items are secure password ids, not the secrets themselves; the first item is always the
     * empty string.
     */
    final JComboBox<String> secretKeyIdBox = new JComboBox<>();
    final JTextField requestDateTimeField = new JTextField(20);
    final JCheckBox useCurrentTimeBox = new JCheckBox("Use current time");
    final JTextField payloadContextVariableField = new JTextField(40);
    /**
     * Starts with zero rows; the constructor adds one row per stored header.
     */
    final DefaultTableModel headersModel = new DefaultTableModel(new Object[]{"Header name", "Value"}, 0);
    final JTable headersTable = new JTable(headersModel);
    final JTextField outputPrefixField = new JTextField(40);
    final JButton okButton = new JButton("OK");
    final JButton cancelButton = new JButton("Cancel");

    /**
     * consoleContext may be null, in which case the combo box offers only the empty entry and the
     * assertion's own key id.
     */
    public Aws4SignerPropertiesDialog(final Aws4SignerAssertion assertion, Map consoleContext) {
        super((Frame) null, assertion.getName(), true);
        JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
        addField(form, "Endpoint:", endpointField, assertion.getEndpointString());
        addField(form, "HTTP method:", httpMethodField, assertion.getHttpMethod());
        addField(form, "Service:", serviceField, assertion.getService());
        addField(form, "Region:", regionField, assertion.getRegion());
        addField(form, "Resource:", resourceField, assertion.getResource());
        addField(form, "AWS access key ID:", accessKeyIdField, assertion.getAwsAccessKeyID());

        // The empty first item stands for no secret chosen and is selected when the assertion
        // holds none.
        secretKeyIdBox.addItem("");
        Set<String> storedPasswordIds = storedPasswordIds(consoleContext);
        for (String id : storedPasswordIds) {
            secretKeyIdBox.addItem(id);
        }
        // Example: with stored ids "a" and "b" and assertion id "c", the items are "", "a", "b",
        // "c" with "c" selected; a null id adds nothing and selects "".
        String secretKeyId = assertion.getAwsSecretKeyID();
        // A reference to a password that the store no longer lists is still shown as it is.
        if (secretKeyId != null && !storedPasswordIds.contains(secretKeyId)) {
            secretKeyIdBox.addItem(secretKeyId);
        }
        secretKeyIdBox.setSelectedItem(secretKeyId == null ? "" : secretKeyId);
        form.add(new JLabel("AWS secret access key:"));
        form.add(secretKeyIdBox);

        requestDateTimeField.setText(assertion.getRequestDateTime());
        requestDateTimeField.addMouseListener(new MarkAllTextMouseAdapter());
        JPanel requestDateTime = new JPanel(new BorderLayout(5, 0));
        requestDateTime.add(requestDateTimeField, BorderLayout.CENTER);
        requestDateTime.add(useCurrentTimeBox, BorderLayout.EAST);
        // The listener is added before the flag is loaded, and the field's state is then set once
        // more, since setSelected(false) on an unselected box fires no item event.
        useCurrentTimeBox.addItemListener(event -> requestDateTimeField.setEnabled(!useCurrentTimeBox.isSelected()));
        useCurrentTimeBox.setSelected(assertion.getIsRequestUseCurrentTime());
        requestDateTimeField.setEnabled(!useCurrentTimeBox.isSelected());
        form.add(new JLabel("Request date/time (yyyyMMdd'T'HHmmss'Z'):"));
        form.add(requestDateTime);

        addField(form, "Payload context variable:", payloadContextVariableField, assertion.getPayloadContextVariable());
        addField(form, "Output prefix:", outputPrefixField, assertion.getOutputPrefix());

        // A null header map leaves the table empty; rows follow the map's iteration order.
        if (assertion.getHeaders() != null) {
            for (Map.Entry<String, String> header : assertion.getHeaders().entrySet()) {
                headersModel.addRow(new Object[]{header.getKey(), header.getValue()});
            }
        }
        // One shared text field edits every cell, so header cells get the same
        // MarkAllTextMouseAdapter as the form fields.
        JTextField headerCellField = new JTextField();
        headerCellField.addMouseListener(new MarkAllTextMouseAdapter());
        headersTable.setDefaultEditor(Object.class, new DefaultCellEditor(headerCellField));
        JButton addHeaderButton = new JButton("Add header");
        addHeaderButton.addActionListener(event -> headersModel.addRow(new Object[]{"", ""}));
        JButton removeHeaderButton = new JButton("Remove header");
        removeHeaderButton.addActionListener(event -> {
            if (headersTable.getSelectedRow() >= 0) {
                // Committing the open edit first writes its text into the model while the row
                // indices still match.
                stopHeaderEditing();
                // The selected row is a view index, which equals the model index here because no
                // sorter is set on the table.
                headersModel.removeRow(headersTable.getSelectedRow());
            }
        });
        JPanel headerButtons = new JPanel();
        headerButtons.add(addHeaderButton);
        headerButtons.add(removeHeaderButton);
        JPanel headers = new JPanel(new BorderLayout());
        headers.setBorder(BorderFactory.createTitledBorder("Headers to sign"));
        JScrollPane headersScrollPane = new JScrollPane(headersTable);
        headersScrollPane.setPreferredSize(new Dimension(400, 100));
        headers.add(headersScrollPane, BorderLayout.CENTER);
        headers.add(headerButtons, BorderLayout.SOUTH);

        // OK writes every field back; Cancel and the window's close box leave the assertion as it was.
        okButton.addActionListener(event -> {
            assertion.setEndpointString(endpointField.getText());
            assertion.setHttpMethod(httpMethodField.getText());
            assertion.setService(serviceField.getText());
            assertion.setRegion(regionField.getText());
            assertion.setResource(resourceField.getText());
            assertion.setAwsAccessKeyID(accessKeyIdField.getText());
            // The selected item is stored as it is, so choosing the blank first entry stores an
            // empty id, not null.
            assertion.setAwsSecretKeyID((String) secretKeyIdBox.getSelectedItem());
            assertion.setIsRequestUseCurrentTime(useCurrentTimeBox.isSelected());
            // Signing with the current time is asked for by an empty request date/time.
            assertion.setRequestDateTime(useCurrentTimeBox.isSelected() ? "" : requestDateTimeField.getText());
            assertion.setPayloadContextVariable(payloadContextVariableField.getText());
            assertion.setOutputPrefix(outputPrefixField.getText());
            // Commit before the loop, which reads model values only.
            stopHeaderEditing();
            Map<String, String> headerMap = new LinkedHashMap<>();
            // Rows with a blank name are skipped, and a repeated name keeps its first position
            // with the value of its later row. Example: rows (a,1), ( ,2), (a,3) give {a=3}.
            for (int row = 0; row < headersModel.getRowCount(); row++) {
                String name = (String) headersModel.getValueAt(row, 0);
                if (!name.trim().isEmpty()) {
                    // The name is stored as typed, surrounding spaces included; only the emptiness
                    // test trims it.
                    headerMap.put(name, (String) headersModel.getValueAt(row, 1));
                }
            }
            assertion.setHeaders(headerMap);
            dispose();
        });
        cancelButton.addActionListener(event -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);

        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(form, BorderLayout.NORTH);
        content.add(headers, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Disposing on close also ends the blocking setVisible call in edit().
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /**
     * The ids of the secure passwords that the host stores; none until the console has handed in
     * its context.
     */
    private static Set<String> storedPasswordIds(Map consoleContext) {
        if (consoleContext == null) {
            return Collections.emptySet();
        }
        // A non-null context must hold a ServiceFinder under the key "serviceFinder".
        ServiceFinder serviceFinder = (ServiceFinder) consoleContext.get("serviceFinder");
        SecurePasswordServices securePasswordServices = (SecurePasswordServices) serviceFinder.lookupService(SecurePasswordServices.class);
        // A finder with no password service yields an empty set, leaving only the blank entry and
        // the assertion's own id.
        return securePasswordServices == null ? Collections.<String>emptySet() : securePasswordServices.getSecurePasswordIds();
    }

    /**
     * A header cell still being typed in is kept, not dropped.
     */
    private void stopHeaderEditing() {
        // stopCellEditing writes the editor's text into the model; nothing is done when no cell is
        // open.
        if (headersTable.isEditing()) {
            headersTable.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Each call appends a label and then its field, so in the two-column grid the pair forms one
     * row, and rows appear in call order.
     */
    private static void addField(JPanel form, String label, JTextField field, String value) {
        field.setText(value);
        field.addMouseListener(new MarkAllTextMouseAdapter());
        form.add(new JLabel(label));
        form.add(field);
    }

    /**
     * Shows the dialog and returns once it has closed.
     */
    @Override
    public void edit() {
        // pack comes before centring, since centring uses the packed size.
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
