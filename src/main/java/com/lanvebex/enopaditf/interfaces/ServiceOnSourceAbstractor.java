package com.lanvebex.enopaditf.interfaces;

import com.lanvebex.enopaditf.common.ENOPADException;

import jakarta.json.JsonObject;

/**
 * A service running on a source.
 */
public interface ServiceOnSourceAbstractor {
    /**
     * Contract for a service to run on a source.
     *
     * @param context         information for the execution.
     * @param jsonRequestData service request.
     * @return service response.
     * @throws ENOPADException
     */
    JsonObject execute(Context context, JsonObject jsonRequestData) throws ENOPADException;
}
