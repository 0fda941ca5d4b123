package com.dalretec.custom.assertions.aws4signer;

import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.DefaultRequest;
import com.amazonaws.RequestClientOptions;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWS4UnsignedPayloadSigner;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.http.HttpMethodName;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Map;

/**
 * Static helpers for building and signing an AWS request. The private constructor prevents
 * instantiation.
 */
public class Aws4SignerHelper {
    private Aws4SignerHelper() {
    }

    public static Map<String, String> getSignature(DefaultRequest defaultRequest, String serviceName, String regionName, Date overriddenDate, Map<String, String> headers, AWSCredentials awsCredentials) {
        // Header names are matched in any case, as HTTP compares them.
        String amzContentSha256Value = null;
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if ("x-amz-content-sha256".equalsIgnoreCase(header.getKey())) {
                amzContentSha256Value = header.getValue();
            }
        }
        if (amzContentSha256Value == null) {
            // If the header is absent, treat the payload hash as required
            amzContentSha256Value = "required";
        }
        AWS4Signer signer;
        // Only S3 with the value "UNSIGNED-PAYLOAD" (in any case) skips hashing the body. Every
        // other service or value gets a hashed payload.
        if ("s3".equalsIgnoreCase(serviceName) && "unsigned-payload".equalsIgnoreCase(amzContentSha256Value)) {
            // Since this is unsigned, just use the AWS4UnsignedPayloadSigner
            signer = new AWS4UnsignedPayloadSigner();
        } else {
            // Must be required for S3 or service we don't know anything about, must assume the payload is signed
            signer = new AWS4Signer();
        }
        signer.setServiceName(serviceName);
        // An empty region skips the override. Callers are not forced to supply one.
        if (!regionName.isEmpty()) {
            signer.setRegionName(regionName);
        }
        signer.setOverrideDate(overriddenDate);
        //sign
        signer.sign(defaultRequest, awsCredentials);
        // Signing adds its headers to the request, so these headers are the caller's headers plus
        // the signature headers.
        return defaultRequest.getHeaders();
    }

    public static DefaultRequest initDefaultRequest(String serviceName, String httpMethod, Map<String, String> headers,
                                                    String endpoint, String resource, InputStream payloadIS, Integer maxPartUploadSizeInBytes)
            throws URISyntaxException {
        DefaultRequest defaultRequest = new DefaultRequest(serviceName);
        // The read limit caps how much of the payload stream the SDK may buffer for mark and reset
        // while hashing.
        if (maxPartUploadSizeInBytes != null) {
            // Set the RequestClientOptions's ReadLimit to the max part upload size.
            AmazonWebServiceRequest amazonWebServiceRequest = defaultRequest.getOriginalRequest();
            RequestClientOptions requestClientOptions = amazonWebServiceRequest.getRequestClientOptions();
            requestClientOptions.setReadLimit(maxPartUploadSizeInBytes);
        }
        // Enum valueOf is case-sensitive and throws IllegalArgumentException for unknown names, so
        // "get" fails where "GET" works.
        defaultRequest.setHttpMethod(HttpMethodName.valueOf(httpMethod));
        if (!headers.isEmpty()) {
            defaultRequest.setHeaders(headers);
        }
        URI uri = new URI(endpoint);
        String queryParameters = uri.getQuery();
        if (queryParameters != null && !queryParameters.isEmpty()) {
            // Each parameter is split at its first "=", and one without a value is signed with an
            // empty value. For example, "a=1&b&c=&x=1=2" adds a=1, b=, c= and x=1=2.
            String[] parameterArray = queryParameters.split("&");
            for (String parameter : parameterArray) {
                String[] aParamKeyValue = parameter.split("=", 2);
                // The first entry is the key and the second, when there is one, the value
                if (!parameter.isEmpty()) {
                    defaultRequest.addParameter(aParamKeyValue[0], aParamKeyValue.length > 1 ? aParamKeyValue[1] : "");
                }
            }
        }
        defaultRequest.setEndpoint(uri);
        defaultRequest.setResourcePath(resource);
        if(payloadIS != null) {
            defaultRequest.setContent(payloadIS);
        }
        return defaultRequest;
    }
}
