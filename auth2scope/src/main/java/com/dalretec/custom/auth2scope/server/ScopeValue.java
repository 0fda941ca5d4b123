/*
 * Constants shared by both service invocations: the context variable names they write, the
 * fallback granted scope, the invalid-scope error code and the empty string.
 */
package com.dalretec.custom.auth2scope.server;

public enum ScopeValue {
    GRANTED_SCOPE_NAME("scope.granted"),
    ERROR_CODE_NAME("error.code"),
    GRANTED_SCOPE_VAL_DEFAULT("oob"),
    ERROR_CODE_VAL_INVALID_SCOPE("115"),
    EMPTY_STR_VAL("");

    private final String value;

    /**
     * Instantiates a new scope value.
     *
     * @param value the value
     */
    ScopeValue(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
