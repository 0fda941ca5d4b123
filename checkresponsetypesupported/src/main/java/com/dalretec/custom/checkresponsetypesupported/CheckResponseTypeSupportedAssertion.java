package com.dalretec.custom.checkresponsetypesupported;

import com.dalretec.policy.assertion.UsesVariables;
import com.dalretec.policy.assertion.ext.CustomAssertion;
import com.dalretec.policy.variable.ContextVariablesUtils;

/**
 * Holds the two configured strings. Either may contain context variable references, which are
 * expanded only when the assertion runs.
 */
public class CheckResponseTypeSupportedAssertion implements CustomAssertion, UsesVariables {

    /*
        List of supported response types
     */
    private String response_types_supported;
    /*
        Response type to search for in the response_types_supported
     */
    private String response_type;

    /**
     * Get the referenced names as any variable names are used in the assertion.
     * @return The variables used
     */
    @Override
    public String[] getVariablesUsed() {
        // Joining both fields lets one scan find references in either. An unset field becomes the
        // text "null", which holds no reference.
        return ContextVariablesUtils.getReferencedNames(response_types_supported + response_type);
    }

    public String getName() {
        return "Check Response Type Supported";
    }

    public void setResponse_types_supported(String response_types_supported) {
        this.response_types_supported = response_types_supported;
    }

    public void setResponse_type(String response_type) {
        this.response_type = response_type;
    }

    public String getResponse_type() {
        return response_type;
    }

    public String getResponse_types_supported() {
        return response_types_supported;
    }
}
