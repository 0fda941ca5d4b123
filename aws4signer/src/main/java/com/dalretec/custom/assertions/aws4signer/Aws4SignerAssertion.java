/*
 * Holds the configuration of an AWS Signature Version 4 signing step and tells the policy engine
 * which context variables it reads and writes. Most settings are plain strings that may contain
 * ${...} references, and getVariablesUsed scans them all so the runtime can fetch their values
 * before expanding them. The secret key is not kept in a field. It is stored as a SecurePassword
 * reference in the reference-entity support, so the assertion itself keeps only that reference.
 * The output names in getVariablesSet all hang off outputPrefix, the same prefix the invocation
 * uses when it writes results.
 */
package com.dalretec.custom.assertions.aws4signer;

import com.dalretec.policy.assertion.SetsVariables;
import com.dalretec.policy.assertion.UsesVariables;
import com.dalretec.policy.assertion.ext.CustomAssertion;
import com.dalretec.policy.assertion.ext.CustomDynamicLoader;
import com.dalretec.policy.assertion.ext.CustomLoaderException;
import com.dalretec.policy.assertion.ext.ServiceFinder;
import com.dalretec.policy.assertion.ext.entity.CustomEntityType;
import com.dalretec.policy.assertion.ext.entity.CustomReferenceEntities;
import com.dalretec.policy.assertion.ext.entity.CustomReferenceEntitiesSupport;
import com.dalretec.policy.variable.ContextVariablesUtils;
import com.dalretec.policy.variable.DataType;
import com.dalretec.policy.variable.VariableMetadata;

import java.util.HashMap;
import java.util.Map;

public class Aws4SignerAssertion implements CustomAssertion, SetsVariables, UsesVariables, CustomReferenceEntities, CustomDynamicLoader {
    /**
     * Suffixes joined to outputPrefix to form output variable names; with the default prefix the
     * error goes to aws4Auth.error and the header list to aws4Auth.http.allheadervalues.
     */
    public static final String RESOURCE_SUFFIX = ".resource";
    public static final String METHOD_SUFFIX = ".method";
    public static final String ALLHEADERVALUES_SUFFIX = ".http.allheadervalues";
    public static final String ERROR_CONTEXT_VARIABLE = ".error";
    private static final String ASSERTION_NAME = "Aws4SignerAssertion";
    /**
     * Key under which the secret key's SecurePassword reference is kept in
     * referenceEntitiesSupport.
     */
    private static final String AWS_SECRET_KEY_ID_ATTRIBUTE_NAME = "awsSecretAccessKeyId";
    private static final String SYNTAX_PREFIX = "${";
    private static final String SYNTAX_SUFFIX = "}";
    private static final long serialVersionUID = -3681927684365097339L;
    public static final String GATEWAY_PREFIX = "gateway.";
    /**
     * No configured field references this name, so getVariablesUsed adds it with GATEWAY_PREFIX,
     * letting the invocation read gateway.aws.maxPartUploadSizeInBytes.
     */
    public static final String AWS_MAX_PART_UPLOAD_SIZE = "aws.maxPartUploadSizeInBytes";
    private String awsAccessKeyID;
    /**
     * Default prefix for every output variable; the invocation refuses to sign when the prefix is
     * empty.
     */
    private String outputPrefix = "aws4Auth";
    private String httpMethod;
    private String service;
    private String region;
    private String resource = "/";
    private String endpointString;
    private boolean isRequestUseCurrentTime = true;
    /**
     * Either empty or, after expansion, text in the yyyyMMdd'T'HHmmss'Z' form that the invocation
     * parses as UTC; an empty value leaves the signing date unset.
     */
    private String requestDateTime;
    /**
     * A bare variable name, not a ${...} expression; an empty value means the request is signed
     * without a payload.
     */
    private String payloadContextVariable = "";
    /**
     * Both keys and values may contain ${...} references, which the invocation expands on each
     * request before signing.
     */
    private Map<String, String> headers = new HashMap<>();

    /**
     * Holds references to stored entities; here it is used only for the secret key.
     */
    private final CustomReferenceEntitiesSupport referenceEntitiesSupport = new CustomReferenceEntitiesSupport();

    @Override
    public String getName(){
        return ASSERTION_NAME;
    }

    @Override
    public VariableMetadata[] getVariablesSet() {
        // A null or blank prefix declares no outputs at all.
        if (outputPrefix != null && !outputPrefix.trim().isEmpty()) {
            return new VariableMetadata[]{
                    new VariableMetadata(outputPrefix + ALLHEADERVALUES_SUFFIX, false, false, null, false, DataType.STRING),
                    new VariableMetadata(outputPrefix + ERROR_CONTEXT_VARIABLE, false, false, null, false, DataType.STRING),
                    new VariableMetadata(outputPrefix + METHOD_SUFFIX, false, false, null, true, DataType.STRING),
                    new VariableMetadata(outputPrefix + RESOURCE_SUFFIX, false, false, null, true, DataType.STRING)
            };
        }
        return new VariableMetadata[0];
    }

    @Override
    public String[] getVariablesUsed() {
        // Concatenates every expandable field into one string so a single scan finds all
        // references; null fields append the text "null", which holds no reference.
        final StringBuilder sb = new StringBuilder();
        sb.append(endpointString)
                .append(httpMethod)
                .append(service)
                .append(resource)
                .append(region)
                .append(requestDateTime);
        // The payload name is stored bare, so it is wrapped as ${name} to be found like the other
        // references, which puts its value in the map that getPayloadInputStream reads.
        if (!payloadContextVariable.isEmpty()) {
            sb.append(SYNTAX_PREFIX);
            sb.append(payloadContextVariable);
            sb.append(SYNTAX_SUFFIX);
        }

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            sb.append(entry.getKey())
                    .append(entry.getValue());
        }
        sb.append(awsAccessKeyID);
        String[] variables = ContextVariablesUtils.getReferencedNames(sb.toString());
        // The result is the referenced names plus one extra slot, filled last with the
        // gateway-level part-size variable name.
        String[] vars = new String[variables.length + 1];
        System.arraycopy(variables, 0, vars, 0, variables.length);
        vars[variables.length] = GATEWAY_PREFIX + AWS_MAX_PART_UPLOAD_SIZE;
        return vars;
    }

    @Override
    public CustomReferenceEntitiesSupport getReferenceEntitiesSupport() {
        return referenceEntitiesSupport;
    }

    @Override
    public void onLoad(ServiceFinder serviceFinder) throws CustomLoaderException {
    }

    @Override
    public void onUnload(ServiceFinder serviceFinder) {
    }

    /**
     * Get the headers to sign
     *
     * @return The header map
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Get the HTTP Method
     *
     * @return The HTTP Method
     */
    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRequestDateTime() {
        return requestDateTime;
    }

    public void setRequestDateTime(String requestDateTime) {
        this.requestDateTime = requestDateTime;
    }

    public boolean getIsRequestUseCurrentTime() {
        return isRequestUseCurrentTime;
    }

    public void setIsRequestUseCurrentTime(boolean isRequestUseCurrentTime) {
        this.isRequestUseCurrentTime = isRequestUseCurrentTime;
    }

    public String getEndpointString() {
        return endpointString;
    }

    public void setEndpointString(String endpointString) {
        this.endpointString = endpointString;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getPayloadContextVariable() {
        return payloadContextVariable;
    }

    public void setPayloadContextVariable(String payloadContextVariable) {
        this.payloadContextVariable = payloadContextVariable;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getAwsAccessKeyID() {
        return awsAccessKeyID;
    }

    public void setAwsAccessKeyID(String awsAccessKeyID) {
        this.awsAccessKeyID = awsAccessKeyID;
    }

    public String getOutputPrefix() {
        return outputPrefix;
    }

    public void setOutputPrefix(String outputPrefix) {
        this.outputPrefix = outputPrefix;
    }

    public String getAwsSecretKeyID() {
        // Returns the stored reference, not the secret itself; the invocation passes it to
        // SecurePasswordServices for decryption.
        return getReferenceEntitiesSupport().getReference(AWS_SECRET_KEY_ID_ATTRIBUTE_NAME);
    }

    public void setAwsSecretKeyID(final String awsSecretKeyID) {
        // A null or empty value removes the reference rather than storing an empty one.
        if (awsSecretKeyID != null && !awsSecretKeyID.isEmpty()) {
            getReferenceEntitiesSupport().setReference(AWS_SECRET_KEY_ID_ATTRIBUTE_NAME, awsSecretKeyID, CustomEntityType.SecurePassword);
        } else {
            getReferenceEntitiesSupport().removeReference(AWS_SECRET_KEY_ID_ATTRIBUTE_NAME);
        }
    }
}
