/*
 * Selects all text of any Swing text component this listener is attached to when the user
 * double-clicks it.
 */
package com.dalretec.custom.checkresponsetypesupported.util.console;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

public class MarkAllTextMouseAdapter extends MouseAdapter {

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getSource() instanceof JTextComponent) {
            // Only a click count of exactly two selects; single or triple clicks do nothing here.
            if (e.getClickCount() == 2) {
                ((JTextComponent) e.getSource()).selectAll();
            }
        }
    }
}
