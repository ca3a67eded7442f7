/*
 * Declares how each kind of JSON input (request, payload, signed payload or batch) becomes an
 * ApiResponse.
 */
package json;

import request.JsonBatch;
import request.JsonPayload;
import request.JsonRequest;

import api.ApiResponse;

import exception.SigningException;

import org.json.JSONException;

public interface JsonRequestHandler {

    ApiResponse handleRequest(JsonRequest request);
    ApiResponse handleOutput(JsonPayload payload);
    /**
     * Only signed and batch handling declare checked exceptions.
     */
    ApiResponse handleSigned(JsonPayload payload) throws SigningException, JSONException;
    ApiResponse handleBatch(JsonBatch batch) throws JSONException;

}
