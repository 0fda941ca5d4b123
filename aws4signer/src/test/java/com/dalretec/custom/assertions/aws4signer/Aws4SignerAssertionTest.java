/*
 * Checks which context variables Aws4SignerAssertion reports as used and as set, for a given
 * configuration.
 */
package com.dalretec.custom.assertions.aws4signer;

import com.dalretec.policy.variable.VariableMetadata;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class Aws4SignerAssertionTest {

    @Test
    public void declaresTheVariablesItUsesAndSets() {
        Aws4SignerAssertion assertion = new Aws4SignerAssertion();
        // With nothing configured, only the read-limit variable is reported.
        assertArrayEquals(new String[]{"gateway.aws.maxPartUploadSizeInBytes"}, assertion.getVariablesUsed());
        assertion.setEndpointString("https://${host}");
        assertion.setHttpMethod("PUT");
        assertion.setService("s3");
        assertion.setResource("/${key}");
        assertion.setRegion("us-east-1");
        assertion.setRequestDateTime("");
        assertion.setPayloadContextVariable("request");
        assertion.setHeaders(Collections.singletonMap("x-amz-meta-${name}", "${value}"));
        assertion.setAwsAccessKeyID("${keyId}");
        // Names come in the order the settings are scanned, with the read-limit variable last.
        // "request" is listed as a bare name, and the literal method, service, region and empty
        // date add none.
        assertArrayEquals(new String[]{"host", "key", "request", "name", "value", "keyId", "gateway.aws.maxPartUploadSizeInBytes"},
                assertion.getVariablesUsed());

        assertion.setOutputPrefix("signed");
        // Each output name is the prefix followed by a fixed suffix.
        assertEquals(Arrays.asList("signed.http.allheadervalues", "signed.error", "signed.method", "signed.resource"),
                Arrays.stream(assertion.getVariablesSet()).map(VariableMetadata::getName).collect(Collectors.toList()));
        // A blank output prefix declares no output variables at all.
        assertion.setOutputPrefix(" ");
        assertEquals(0, assertion.getVariablesSet().length);
    }
}
