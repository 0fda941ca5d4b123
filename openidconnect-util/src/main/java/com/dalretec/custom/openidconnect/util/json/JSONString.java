package com.dalretec.custom.openidconnect.util.json;

/**
 * Interface of object that can return JSON strings.
 */
public interface JSONString {
    /**
     * Each implementation supplies its own JSON text for this object.
     */
    public String toJSONString();
}
