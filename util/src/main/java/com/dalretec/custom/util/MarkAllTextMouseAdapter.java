/*
 * Double-clicking a Swing text component selects all of its text.
 */
package com.dalretec.custom.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

public class MarkAllTextMouseAdapter extends MouseAdapter {
  @Override
  public void mouseClicked(MouseEvent e) {
    // Other event sources are ignored, and a third click reports a count of 3, so it does not
    // select again.
    if ((e.getSource() instanceof JTextComponent) && e.getClickCount() == 2) {
      ((JTextComponent)e.getSource()).selectAll();
    }
  }
}
