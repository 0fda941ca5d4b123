/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.assertion.ext;

import com.dalretec.policy.assertion.ext.message.CustomPolicyContext;

import java.util.logging.Logger;

/** The server side of an assertion part: the host sets the assertion, then runs each request through it. */
public abstract class ServiceInvocation {
    private static final Logger audit = Logger.getLogger("audit");
    protected CustomAssertion customAssertion;

    public void setCustomAssertion(CustomAssertion customAssertion) {
        this.customAssertion = customAssertion;
    }

    public abstract CustomAssertionStatus checkRequest(CustomPolicyContext customPolicyContext);

    /** Writes a warning to the audit log, which the stand-in keeps in java.util.logging. */
    protected void auditWarn(String message) {
        audit.warning(message);
    }
}
