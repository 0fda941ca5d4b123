/*
 * Checks that the adapter selects a text field's whole content on a double click and leaves it
 * unselected on single and triple clicks.
 */
package com.dalretec.custom.openidconnect.util.console;

import org.junit.Test;

import java.awt.event.MouseEvent;

import javax.swing.JTextField;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MarkAllTextMouseAdapterTest {

    @Test
    public void onlyADoubleClickSelectsAllOfATextField() {
        JTextField field = new JTextField("read write");
        MarkAllTextMouseAdapter adapter = new MarkAllTextMouseAdapter();
        // The seventh MouseEvent argument is the click count: 1 here, 3 next, and 2 last.
        adapter.mouseClicked(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
        assertNull(field.getSelectedText());
        adapter.mouseClicked(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 3, false));
        assertNull(field.getSelectedText());
        adapter.mouseClicked(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        assertEquals("read write", field.getSelectedText());
    }
}
