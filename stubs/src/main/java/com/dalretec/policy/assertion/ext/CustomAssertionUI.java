/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.assertion.ext;

import javax.swing.ImageIcon;

/** The console side of an assertion part: its editor and its icons. */
public interface CustomAssertionUI {
    AssertionEditor getEditor(CustomAssertion customAssertion);

    ImageIcon getSmallIcon();

    ImageIcon getLargeIcon();
}
