package com.dalretec.custom.auth2scope.console;

import com.dalretec.custom.util.MarkAllTextMouseAdapter;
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
 * The modal properties dialog of the scope assertions: a label and a text field per setting over OK and
 * Cancel. OK writes every field back through save(); Cancel and the window's close box leave the
 * assertion as it was.
 */
abstract class ScopeDialog extends JDialog implements AssertionEditor {
    final JButton okButton = new JButton("OK");
    final JButton cancelButton = new JButton("Cancel");
    private final JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));

    ScopeDialog(String title) {
        super((Frame) null, title, true);
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        okButton.addActionListener(event -> {
            save();
            dispose();
        });
        cancelButton.addActionListener(event -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    abstract void save();

    void addField(String label, JTextField field, String value) {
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
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
