/*
 * Runs Aws4SignerServiceInvocation against a variable map and a context holding a stub service
 * finder that serves one stored secret. It checks the signature outputs and how each kind of bad
 * input maps to a status. setUp loads the inputs of a published SigV4 example, so the first test
 * can compare against its known Authorization value; other tests change one setting from there.
 * Input that is empty after expansion or malformed gives FALSIFIED with a message in
 * aws4Auth.error, while an unknown secret id gives FAILED.
 */
package com.dalretec.custom.assertions.aws4signer;

import com.amazonaws.DefaultRequest;
import com.dalretec.policy.assertion.ext.CustomAssertionStatus;
import com.dalretec.policy.assertion.ext.ServiceFinder;
import com.dalretec.policy.assertion.ext.message.CustomMessage;
import com.dalretec.policy.assertion.ext.message.CustomPolicyContext;
import com.dalretec.policy.assertion.ext.password.SecurePasswordServices;

import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class Aws4SignerServiceInvocationTest {
    /**
     * setUp reproduces this value's inputs, so any change to canonicalisation or signing breaks
     * the match.
     */
    private static final String PUBLISHED_AUTHORIZATION = "AWS4-HMAC-SHA256 Credential=AKIDEXAMPLE/20150830/us-east-1/service/aws4_request, "
            + "SignedHeaders=host;x-amz-date, Signature=5fa00fa31553b73ebf1942676e86291e8372ff2a2260956d9b8aae1d763fbf31";
    private final Map<String, Object> variables = new HashMap<>();
    private final CustomPolicyContext context = new CustomPolicyContext(variables);
    private final Aws4SignerAssertion assertion = new Aws4SignerAssertion();

    /**
     * The published SigV4 check, with the region given through a context variable.
     */
    @Before
    public void setUp() {
        SecurePasswordServices passwords = new SecurePasswordServices(
                Collections.singletonMap("aws-example", "wJalrXUtnFEMI/K7MDENG+bPxRfiCYEXAMPLEKEY"));
        // The finder answers only for the SecurePasswordServices type and returns null otherwise;
        // it sits under "serviceFinder", the same key the properties dialog reads.
        ServiceFinder serviceFinder = type -> type.isInstance(passwords) ? passwords : null;
        context.getContext().put("serviceFinder", serviceFinder);
        assertion.setEndpointString("https://example.amazonaws.com");
        assertion.setHttpMethod("GET");
        assertion.setService("service");
        // The region comes from ${region}, so removing that variable tests the check for a field
        // that is empty after expansion.
        assertion.setRegion("${region}");
        assertion.setAwsAccessKeyID("AKIDEXAMPLE");
        assertion.setAwsSecretKeyID("aws-example");
        assertion.setRequestDateTime("20150830T123600Z");
        assertion.setPayloadContextVariable("");
        assertion.setHeaders(new HashMap<>());
        variables.put("region", "us-east-1");
    }

    /**
     * A new invocation on each call, so nothing carries between runs except the shared variables
     * map and context.
     */
    private CustomAssertionStatus run() {
        Aws4SignerServiceInvocation invocation = new Aws4SignerServiceInvocation();
        invocation.setCustomAssertion(assertion);
        return invocation.checkRequest(context);
    }

    /**
     * Stores the payload under "request", asserts the run passed, and returns the Authorization
     * value it wrote.
     */
    private String signedWithPayload(Object payload) {
        variables.put("request", payload);
        assertEquals(CustomAssertionStatus.NONE, run());
        return (String) variables.get("aws4Auth.http.Authorization");
    }

    @Test
    public void signsThePublishedCheck() {
        assertEquals(CustomAssertionStatus.NONE, run());
        assertEquals(PUBLISHED_AUTHORIZATION, variables.get("aws4Auth.http.Authorization"));
        assertEquals("NONE", variables.get("aws4Auth.error"));
        assertEquals("GET", variables.get("aws4Auth.method"));
        assertEquals("/", variables.get("aws4Auth.resource"));
        // The date header appears in the all-header-values list as a "name:value" string.
        assertTrue(((List<?>) variables.get("aws4Auth.http.allheadervalues")).contains("X-Amz-Date:20150830T123600Z"));
    }

    @Test
    public void aRequiredFieldEmptyAfterExpansionIsFalsified() {
        // Without the variable, ${region} expands to empty, which yields FALSIFIED, not FAILED,
        // and a message naming the field.
        variables.remove("region");
        assertEquals(CustomAssertionStatus.FALSIFIED, run());
        assertEquals("The Region field is empty after context variable processing.", variables.get("aws4Auth.error"));
    }

    @Test
    public void anUnknownSecretFails() {
        // An id with no stored password is FAILED, which keeps it apart from the FALSIFIED input
        // errors.
        assertion.setAwsSecretKeyID("unknown");
        assertEquals(CustomAssertionStatus.FAILED, run());
    }

    @Test
    public void aMalformedDateOrReadLimitIsFalsified() {
        // A date not in the yyyyMMdd'T'HHmmss'Z' form falsifies with the signing error message.
        assertion.setRequestDateTime("2015-08-30");
        assertEquals(CustomAssertionStatus.FALSIFIED, run());
        assertTrue(((String) variables.get("aws4Auth.error")).startsWith("Error occurred while creating signature"));

        assertion.setRequestDateTime("20150830T123600Z");
        // A read limit that is not a number also falsifies.
        variables.put("gateway.aws.maxPartUploadSizeInBytes", "ten");
        assertEquals(CustomAssertionStatus.FALSIFIED, run());
    }

    @Test
    public void signsThePayloadOfAStringOrAMessageVariable() {
        assertion.setPayloadContextVariable("request");
        String fromString = signedWithPayload("hello payload");
        // A string and a message with the same UTF-8 bytes give the same signature, so only the
        // bytes count.
        assertEquals(fromString, signedWithPayload(new CustomMessage("hello payload".getBytes(StandardCharsets.UTF_8))));
        assertNotEquals(fromString, signedWithPayload("another payload"));
        assertNotEquals(PUBLISHED_AUTHORIZATION, fromString);
    }

    @Test
    public void onlyS3WithUnsignedPayloadLeavesThePayloadUnsigned() {
        assertion.setPayloadContextVariable("request");
        assertion.setHeaders(Collections.singletonMap("x-amz-content-sha256", "UNSIGNED-PAYLOAD"));
        assertion.setService("s3");
        // With service s3 and UNSIGNED-PAYLOAD, the signature ignores the body, so two payloads
        // sign alike; the header is also written as an output variable.
        assertEquals(signedWithPayload("one"), signedWithPayload("two"));
        assertEquals("UNSIGNED-PAYLOAD", variables.get("aws4Auth.http.x-amz-content-sha256"));

        // The same header under any other service still signs the body.
        assertion.setService("service");
        assertNotEquals(signedWithPayload("one"), signedWithPayload("two"));
    }

    @Test
    public void signsEveryQueryParameterWithItsWholeValueAndSetsTheReadLimit() throws Exception {
        // Calls the helper directly. "a=1=2" is split only at its first '=', and both "b" with no
        // '=' and "c=" give an empty value.
        DefaultRequest request = Aws4SignerHelper.initDefaultRequest("service", "GET", new HashMap<>(),
                "https://example.amazonaws.com/?a=1=2&b&c=", "/", null, 1024);
        Map<String, List<String>> parameters = new HashMap<>();
        parameters.put("a", Collections.singletonList("1=2"));
        parameters.put("b", Collections.singletonList(""));
        parameters.put("c", Collections.singletonList(""));
        assertEquals(parameters, request.getParameters());
        // The last helper argument becomes the read limit on the request's client options.
        assertEquals(1024, request.getOriginalRequest().getRequestClientOptions().getReadLimit());
    }
}
