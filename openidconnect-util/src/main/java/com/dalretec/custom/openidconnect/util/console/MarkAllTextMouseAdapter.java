package com.dalretec.custom.openidconnect.util.console;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/**
 * The mouse listener to mark all text of a text component on double click
 */
public class MarkAllTextMouseAdapter extends MouseAdapter {


    @Override
    public void mouseClicked(MouseEvent event) {
        // Only exactly two clicks select everything. A third rapid click counts as three and does
        // nothing here, and non-text sources are ignored.
        if (event.getSource() instanceof JTextComponent  && event.getClickCount() == 2) {
            ((JTextComponent)event.getSource()).selectAll();
        }
    }
}
