/* Stand-in for the host (the API gateway and its console), which cannot be had here: only the members
 * that the parts call. */
package com.dalretec.policy.assertion.ext.message;

import com.dalretec.policy.variable.ContextVariablesUtils;
import com.dalretec.policy.variable.NoSuchVariableException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * The context of one request as a policy runs it: its context variables, kept in the map that the
 * caller hands in, and the host's context, which holds the "serviceFinder".
 */
public class CustomPolicyContext {
    private final Map<String, Object> variables;
    private final Map<String, Object> context = new HashMap<>();

    public CustomPolicyContext(Map<String, Object> variables) {
        this.variables = variables;
    }

    /** The values of those of the names that are set, by name. */
    public Map<String, Object> getVariableMap(String[] names) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String name : names) {
            if (variables.containsKey(name)) {
                values.put(name, variables.get(name));
            }
        }
        return values;
    }

    /** The text with each ${name} reference replaced by its value in vars; an unset one, or no text, by nothing. */
    public String expandVariable(String text, Map<String, Object> vars) {
        StringBuffer expanded = new StringBuffer();
        Matcher matcher = ContextVariablesUtils.REFERENCE.matcher(text == null ? "" : text);
        while (matcher.find()) {
            Object value = vars.get(matcher.group(1));
            matcher.appendReplacement(expanded, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        return matcher.appendTail(expanded).toString();
    }

    public void setVariable(String name, Object value) {
        variables.put(name, value);
    }

    /** The value of a variable; null when it is not set. */
    public Object getVariable(String name) {
        return variables.get(name);
    }

    /** The message held in a variable. */
    public CustomMessage getMessage(String name) throws NoSuchVariableException {
        Object value = variables.get(name);
        if (!(value instanceof CustomMessage)) {
            throw new NoSuchVariableException(name);
        }
        return (CustomMessage) value;
    }

    public Map<String, Object> getContext() {
        return context;
    }
}
