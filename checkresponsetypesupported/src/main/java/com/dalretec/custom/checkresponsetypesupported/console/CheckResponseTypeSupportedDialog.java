/*
 * Builds a modal properties dialog that shows an assertion's two settings in labelled text fields
 * and copies both texts back into the assertion only when OK is pressed. The constructor fills the
 * fields from the assertion's getters through addField. edit packs the dialog, centres it and
 * shows it. Because the dialog is modal, edit returns only after OK, Cancel or the close box has
 * disposed it.
 */
package com.dalretec.custom.checkresponsetypesupported.console;

import com.dalretec.custom.checkresponsetypesupported.CheckResponseTypeSupportedAssertion;
import com.dalretec.custom.checkresponsetypesupported.util.console.MarkAllTextMouseAdapter;
import com.dalretec.policy.assertion.ext.AssertionEditor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Console properties dialog of CheckResponseTypeSupportedAssertion: the supported response types and
 * the chosen response type, each a comma-separated list that may hold ${...} references.
 */
public class CheckResponseTypeSupportedDialog extends JDialog implements AssertionEditor {
    /**
     * These fields are package-private so the test in the same package can read them, type into
     * them and press OK.
     */
    final JTextField responseTypesSupportedField = new JTextField(30);
    final JTextField responseTypeField = new JTextField(30);
    final JButton okButton = new JButton("OK");
    final JButton cancelButton = new JButton("Cancel");

    public CheckResponseTypeSupportedDialog(final CheckResponseTypeSupportedAssertion assertion) {
        // A null owner Frame and true make a modal dialog with no parent window, titled with the
        // assertion's name.
        super((Frame) null, assertion.getName(), true);
        JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        addField(form, "Response types supported:", responseTypesSupportedField, assertion.getResponse_types_supported());
        addField(form, "Response type:", responseTypeField, assertion.getResponse_type());
        // OK writes every field back; Cancel and the window's close box leave the assertion as it was.
        okButton.addActionListener(event -> {
            assertion.setResponse_types_supported(responseTypesSupportedField.getText());
            assertion.setResponse_type(responseTypeField.getText());
            dispose();
        });
        cancelButton.addActionListener(event -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The close box disposes the dialog just as Cancel does, so a blocked edit call returns
        // and nothing is written back.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    private static void addField(JPanel form, String label, JTextField field, String value) {
        field.setText(value);
        // Each field gets its own adapter, so a double click selects the field's whole text.
        field.addMouseListener(new MarkAllTextMouseAdapter());
        form.add(new JLabel(label));
        form.add(field);
    }

    /**
     * Shows the dialog and returns once it has closed.
     */
    @Override
    public void edit() {
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
