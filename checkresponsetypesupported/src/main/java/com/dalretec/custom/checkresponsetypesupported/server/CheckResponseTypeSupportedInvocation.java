package com.dalretec.custom.checkresponsetypesupported.server;

import com.dalretec.custom.checkresponsetypesupported.CheckResponseTypeSupportedAssertion;
import com.dalretec.policy.assertion.ext.CustomAssertionStatus;
import com.dalretec.policy.assertion.ext.ServiceInvocation;
import com.dalretec.policy.assertion.ext.message.CustomPolicyContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CheckResponseTypeSupportedInvocation extends ServiceInvocation {

    /*
        Entry point of this assertion when it is invoked at runtime
     */
    @Override
    public CustomAssertionStatus checkRequest(final CustomPolicyContext context) {
        CheckResponseTypeSupportedAssertion assertion = (CheckResponseTypeSupportedAssertion) customAssertion;

        // Parse context variables and get values in a map
        Map<String, Object> vars = context.getVariableMap(assertion.getVariablesUsed());

        // RESPONSE TYPE
        // Expand variables with values from map
        String response_type = context.expandVariable(assertion.getResponse_type(), vars);
        response_type = response_type.trim();

        // Checks
        if (response_type.length() == 0) {
            auditWarn("The given value for response_type was empty.");
            return CustomAssertionStatus.FAILED;
        }

        // RESPONSE TYPES SUPPORTED
        // Expand variables with values from map
        String response_types_supported = context.expandVariable(assertion.getResponse_types_supported(), vars);
        response_types_supported = response_types_supported.trim();

        // Checks
        if (response_types_supported.length() == 0) {
            auditWarn("The given value for response_types_supported was empty.");
            return CustomAssertionStatus.FAILED;
        }


        // Setup variables and equality check
        List<String> supportedTypesArray = Arrays.asList(response_types_supported.split("\\s*,\\s*"));
        // Types are compared by their sorted words, so word order inside a type does not
        // matter: "token code" and "code token" both become "code token".
        List<String> supportedTypes = sortStringsInList(supportedTypesArray); // Returns sorted list

        List<String> chosenTypesArray = Arrays.asList(response_type.split("\\s*,\\s*"));
        List<String> chosenTypes = sortStringsInList(chosenTypesArray);

        // Check through chosen types and match to supported types
        // Return failed if chosen type is not supported
        for (String chosenType : chosenTypes) {
            // Check if chosen type is not in list of supported types
            if (!supportedTypes.contains(chosenType)) {
                // Stops at the first unsupported type, without an audit message.
                return CustomAssertionStatus.FAILED;
            }
        }

        // NONE reports success.
        return CustomAssertionStatus.NONE;
    }

    /*
        Method that takes in a list and sorts the words of every string within the list
            (after dropping its first and last character) and returns a list of sorted strings
     */
    private List<String> sortStringsInList(List<String> input){
        List<String> output = new ArrayList<String>();

        for(String rType : input){
            // Each entry loses its first and last character before sorting, so entries are
            // expected to be wrapped, for example in quotes. An entry shorter than two characters
            // throws.
            String[] words = rType.substring(1, rType.length()-1).trim().split(" +");
            Arrays.sort(words);
            output.add(String.join(" ", words));
        }

        return output;
    }
}
