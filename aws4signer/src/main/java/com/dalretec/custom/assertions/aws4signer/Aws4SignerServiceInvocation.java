/*
 * Signs the request at run time. Each configured field is expanded against the context variables,
 * an AWS SDK request is built through Aws4SignerHelper, and the signed headers are published as
 * context variables under the output prefix. Required fields are checked in a fixed order, and the
 * first empty one stops processing with FALSIFIED and a message in the prefix's error variable. An
 * optional payload is read from a message or string variable into a stream that the finally block
 * closes. Success sets the error variable to "NONE", while a missing secret returns FAILED without
 * a message.
 */
package com.dalretec.custom.assertions.aws4signer;

import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.BasicAWSCredentials;
import com.dalretec.policy.assertion.ext.CustomAssertion;
import com.dalretec.policy.assertion.ext.CustomAssertionStatus;
import com.dalretec.policy.assertion.ext.ServiceFinder;
import com.dalretec.policy.assertion.ext.ServiceInvocation;
import com.dalretec.policy.assertion.ext.message.CustomMessage;
import com.dalretec.policy.assertion.ext.message.CustomMessageAccessException;
import com.dalretec.policy.assertion.ext.message.CustomPolicyContext;
import com.dalretec.policy.assertion.ext.password.SecurePasswordServices;
import com.dalretec.policy.variable.NoSuchVariableException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Aws4SignerServiceInvocation extends ServiceInvocation {

    protected static final Logger logger = Logger.getLogger(Aws4SignerServiceInvocation.class.getName());
    /**
     * Pattern used to parse requestDateTime; the parser is set to UTC, so the trailing Z is
     * matched as a literal, not read as a zone.
     */
    private static final String ISO8601_BASIC_FORMAT = "yyyyMMdd'T'HHmmss'Z'";
    @Override
    public CustomAssertionStatus checkRequest(CustomPolicyContext customPolicyContext) {
        // A wrong assertion type fails without setting an error variable, because no output prefix
        // is known yet.
        if (!this.isAssertionValid(customAssertion)) {
            return CustomAssertionStatus.FALSIFIED;

        }
        Aws4SignerAssertion assertion = (Aws4SignerAssertion) customAssertion;
        // Fetches every referenced variable's value once; each later expandVariable call resolves
        // against this map.
        String[] variablesUsed = assertion.getVariablesUsed();
        Map<String, Object> vars = customPolicyContext.getVariableMap(variablesUsed);

        //Get the OutputPrefix
        String outputPrefix = assertion.getOutputPrefix();
        // With an empty prefix the message is written to a variable named just ".error".
        if (outputPrefix.isEmpty()) {
            final String msg = "The Output Prefix variable name field is empty.";
            logger.log(Level.WARNING, msg);
            customPolicyContext.setVariable(assertion.getOutputPrefix() + Aws4SignerAssertion.ERROR_CONTEXT_VARIABLE, msg);
            return CustomAssertionStatus.FALSIFIED;
        }

        //Get the endpoint string
        String endpointString = customPolicyContext.expandVariable(assertion.getEndpointString(), vars);
        if (endpointString.isEmpty()) {
            final String msg = "The Endpoint field is empty after context variable processing.";
            logger.log(Level.WARNING, msg);
            customPolicyContext.setVariable(assertion.getOutputPrefix() + Aws4SignerAssertion.ERROR_CONTEXT_VARIABLE, msg);
            return CustomAssertionStatus.FALSIFIED;
        }

        //Get the HTTP Method
        String httpMethod = customPolicyContext.expandVariable(assertion.getHttpMethod(), vars);
        if (httpMethod.isEmpty()) {
            final String msg = "The HTTP method field is empty after context variable processing.";
            logger.log(Level.WARNING, msg);
            customPolicyContext.setVariable(assertion.getOutputPrefix() + Aws4SignerAssertion.ERROR_CONTEXT_VARIABLE, msg);
            return CustomAssertionStatus.FALSIFIED;
        }

        //Get the Service
        String serviceName = customPolicyContext.expandVariable(assertion.getService(), vars);
        if (serviceName.isEmpty()) {
            final String msg = "The Service field is empty after context variable processing.";
            logger.log(Level.WARNING, msg);
            customPolicyContext.setVariable(assertion.getOutputPrefix() + Aws4SignerAssertion.ERROR_CONTEXT_VARIABLE, msg);
            return CustomAssertionStatus.FALSIFIED;
        }

        //Get the Resource
        String resource = customPolicyContext.expandVariable(assertion.getResource(), vars);
        if (resource.isEmpty()) {
            final String msg = "The Resource field is empty after context variable processing.";
            logger.log(Level.WARNING, msg);
            customPolicyContext.setVariable(assertion.getOutputPrefix() + Aws4SignerAssertion.ERROR_CONTEXT_VARIABLE, msg);
            return CustomAssertionStatus.FALSIFIED;
        }

        //Get the region
        String region = customPolicyContext.expandVariable(assertion.getRegion(), vars);
        // The region must be non-empty here, even though the helper sets a region only when one is
        // given.
        if (region.isEmpty()) {
            final String msg = "The Region field is empty after context variable processing.";
            logger.log(Level.WARNING, msg);
            customPolicyContext.setVariable(assertion.getOutputPrefix() + Aws4SignerAssertion.ERROR_CONTEXT_VARIABLE, msg);
            return CustomAssertionStatus.FALSIFIED;
        }

        //Get the AWS Access Key ID
        String awsAccessKeyId = customPolicyContext.expandVariable(assertion.getAwsAccessKeyID(), vars);
        if (awsAccessKeyId.isEmpty()) {
            final String msg = "The AWS Access Key ID field is empty after context variable processing.";
            logger.log(Level.WARNING, msg);
            customPolicyContext.setVariable(assertion.getOutputPrefix() + Aws4SignerAssertion.ERROR_CONTEXT_VARIABLE, msg);
            return CustomAssertionStatus.FALSIFIED;
        }

        //Get the request date
        String requestDateString = customPolicyContext.expandVariable(assertion.getRequestDateTime(), vars);

        //Get the headers
        Map<String, String> headerMapBeforeExpanding = assertion.getHeaders();
        Map<String, String> headerMap = new HashMap<>();
        // Keys are expanded as well, so two keys that expand to the same name collapse into one
        // entry; which one survives depends on HashMap iteration order.
        for (Map.Entry<String, String> entry : headerMapBeforeExpanding.entrySet()) {
            String key = customPolicyContext.expandVariable(entry.getKey(), vars);
            String value = customPolicyContext.expandVariable(entry.getValue(), vars);
            headerMap.put(key, value);
        }

        //Get the payload
        String payloadContextVarString = assertion.getPayloadContextVariable();
        InputStream payloadIS = null;
        // The payload is read only when a payload name is configured; a read failure is logged
        // with its cause and reported as FALSIFIED.
        if (!payloadContextVarString.isEmpty()) {
            try {
                payloadIS = getPayloadInputStream(assertion, customPolicyContext, payloadContextVarString);
            } catch (Exception e) {
                String msg = "Error occurred while retrieving payload. Reason:" + e;
                logger.log(Level.SEVERE, msg, e);
                customPolicyContext.setVariable(assertion.getOutputPrefix() + Aws4SignerAssertion.ERROR_CONTEXT_VARIABLE, msg);
                return CustomAssertionStatus.FALSIFIED;
            }
        }
            // Any exception from here on ends in the catch with FALSIFIED, for example a bad date,
            // a non-numeric part size or a method such as "get" that HttpMethodName.valueOf
            // rejects. The finally block closes the payload stream on every exit, including the
            // FAILED return.
            try {
                String awsSecretAccessKey = null;
                // The service finder is taken from the policy context map under "serviceFinder"
                // and supplies the service that decrypts the stored SecurePassword reference.
                ServiceFinder serviceFinder = (ServiceFinder) customPolicyContext.getContext().get("serviceFinder");
                SecurePasswordServices securePasswordServices = (SecurePasswordServices)serviceFinder.lookupService(SecurePasswordServices.class );
                if (securePasswordServices != null ) {
                    awsSecretAccessKey = securePasswordServices.decryptPassword(assertion.getAwsSecretKeyID());
                }
                // A missing decryption service or a null secret returns FAILED, a different status
                // from FALSIFIED, and leaves the error variable untouched.
                if (awsSecretAccessKey == null) {
                    return CustomAssertionStatus.FAILED;
                }

                //Create AWS Basic Credential Object
                final BasicAWSCredentials awsCreds = new BasicAWSCredentials(awsAccessKeyId, awsSecretAccessKey);

                Date requestDate = null;
                // An empty date string leaves requestDate null for the signer's override date;
                // unparseable text throws ParseException, which the catch below handles.
                if (!requestDateString.isEmpty()) {
                    SimpleDateFormat formatter = new SimpleDateFormat(ISO8601_BASIC_FORMAT);
                    formatter.setTimeZone(new SimpleTimeZone(0, "UTC"));
                    requestDate = formatter.parse(requestDateString);
                }
                // Read inside the try so that a non-numeric value is reported like any other
                // signing error.
                Integer maxPartUploadSizeInBytes = getAwsMaxPartUploadSize(customPolicyContext);
                final DefaultRequest defaultRequest = Aws4SignerHelper.initDefaultRequest(serviceName,
                        httpMethod, headerMap, endpointString, resource, payloadIS, maxPartUploadSizeInBytes);
                // headerMap is passed again so the helper can look for x-amz-content-sha256 and
                // choose between the signed and unsigned-payload signers.
                final Map<String, String> signatureMap = Aws4SignerHelper.getSignature(defaultRequest, serviceName,
                        region, requestDate, headerMap, awsCreds);

                // signatureMap is the request's header map after signing. Each header becomes
                // prefix.http.<name> plus a "name:value" list entry, and the whole list is stored
                // under the allheadervalues name. With prefix aws4Auth, an Authorization header
                // gives aws4Auth.http.Authorization and the entry "Authorization:<value>".
                ArrayList<String> signatureHeader = new ArrayList<>();
                for (Map.Entry<String, String> entry : signatureMap.entrySet()) {
                    customPolicyContext.setVariable(assertion.getOutputPrefix() + ".http." + entry.getKey(), entry.getValue());
                    signatureHeader.add(entry.getKey() + ":" + entry.getValue());
                }

                //Setting all the headers
                customPolicyContext.setVariable(assertion.getOutputPrefix() + Aws4SignerAssertion.ALLHEADERVALUES_SUFFIX, signatureHeader);
                customPolicyContext.setVariable(assertion.getOutputPrefix() + Aws4SignerAssertion.RESOURCE_SUFFIX, resource);
                customPolicyContext.setVariable(assertion.getOutputPrefix() + Aws4SignerAssertion.METHOD_SUFFIX, httpMethod);
            } catch (Exception e) {
                String msg = "Error occurred while creating signature: " + e;
                // The full stack trace is logged only at FINE level.
                logger.log(Level.SEVERE, msg, e.getMessage());
                logger.log(Level.FINE, msg, e);
                customPolicyContext.setVariable(assertion.getOutputPrefix() + Aws4SignerAssertion.ERROR_CONTEXT_VARIABLE, msg);
                return CustomAssertionStatus.FALSIFIED;
            } finally {
                // Closing is done here so the stream is released on success, on FAILED and on
                // exceptions alike.
                try {
                    if(payloadIS != null) {
                        payloadIS.close();
                    }
                } catch (IOException e) {
                    logger.log(Level.WARNING, "Could not close payload input stream. Reason:", e);
                }
            }
        //Place "NONE" status in the error context variable to indicate that there are no error in the process.
        customPolicyContext.setVariable(assertion.getOutputPrefix() + Aws4SignerAssertion.ERROR_CONTEXT_VARIABLE, "NONE");
        return CustomAssertionStatus.NONE;
    }

    private Integer getAwsMaxPartUploadSize(CustomPolicyContext customPolicyContext) {
        // The variable must hold text to pass this cast; when it is absent the result is null and
        // the helper sets no read limit.
        String awsMaxPartUploadSize = (String) customPolicyContext.getVariable(Aws4SignerAssertion.GATEWAY_PREFIX + Aws4SignerAssertion.AWS_MAX_PART_UPLOAD_SIZE);
        logger.log(Level.INFO, "Max Part Upload Size " + awsMaxPartUploadSize);
        if (awsMaxPartUploadSize != null) {
            // Integer.valueOf throws NumberFormatException for non-numeric text such as "5MB", and
            // checkRequest's catch turns that into FALSIFIED.
            return Integer.valueOf(awsMaxPartUploadSize);
        } else {
            return null;
        }
    }

    private InputStream getPayloadInputStream(Aws4SignerAssertion assertion, CustomPolicyContext customPolicyContext, String payloadContextVarString) throws NoSuchVariableException, CustomMessageAccessException {
        InputStream payloadIS = null;

        // The payload name is in this map because getVariablesUsed wraps it as ${name}.
        Map<String, Object> varMap = customPolicyContext.getVariableMap(assertion.getVariablesUsed());
        Object value = varMap.get(payloadContextVarString);
        // Any non-String value is treated as a message and streamed through the Message API; a
        // null value falls through to the string branch.
        if (value != null && !(value instanceof String)) {
            //This is a message type of context variable, get it using the Message API
            CustomMessage payloadMsg= customPolicyContext.getMessage(assertion.getPayloadContextVariable());
            payloadIS = new BufferedInputStream(payloadMsg.getInputStream());
        } else {
            //This is a string type of context variable. The value is the payload.
            String payloadContent = (String) customPolicyContext.getVariable(payloadContextVarString);
            // A string payload is encoded as UTF-8, so "abc" becomes a 3-byte stream; a null or
            // empty string returns null, and the request is then signed without content.
            if (payloadContent != null && !payloadContent.isEmpty()) {
                payloadIS = new ByteArrayInputStream(payloadContent.getBytes(StandardCharsets.UTF_8));
            } else {
                final String msg = "A payload was specified but the content is empty.";
                logger.log(Level.WARNING, msg);
            }
        }
        return payloadIS;
    }

    /**
     * Checks to see whether the given assertion is a valid instance of our assertion. If not, then log a message.
     *
     * @param assertion the assertion to check.
     * @return true if the assertion is valid false otherwise.
     */
    private boolean isAssertionValid(final CustomAssertion assertion) {
        // For any other type it logs both simple class names through auditWarn and returns false.
        if (assertion instanceof Aws4SignerAssertion) {
            return true;
        } else {
            auditWarn(String.format("customAssertion must be of type [{%s}], but it is of type [{%s}] instead",
                    Aws4SignerAssertion.class.getSimpleName(), assertion.getClass().getSimpleName()));
            return false;
        }
    }
}
