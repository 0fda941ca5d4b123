/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.assertion.ext.message;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** A message held in a context variable, such as a request; the stand-in keeps its body in memory. */
public class CustomMessage {
    private final byte[] body;

    public CustomMessage(byte[] body) {
        this.body = body.clone();
    }

    public InputStream getInputStream() throws CustomMessageAccessException {
        return new ByteArrayInputStream(body);
    }
}
