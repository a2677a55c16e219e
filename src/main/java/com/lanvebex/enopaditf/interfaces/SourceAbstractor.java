package com.lanvebex.enopaditf.interfaces;

import com.lanvebex.enopaditf.common.ENOPADException;

import jakarta.json.JsonObject;

/**
 * Source provides the contract for the operations on a data source.
 */
public interface SourceAbstractor {
    /**
     * Retrieves from the source the data identified by the given expand request.
     *
     * @param _contextObject     contains the context in which the operation must execute.<br>
     *                           See {@link Context}.
     * @param _documentForExpand identifies the elements to be expanded.
     * @return JsonObject with the data retrieved from the source.
     * @throws ENOPADException Exception raised in case of failure during the data transfer operation.
     */
    JsonObject expand(Context _contextObject, JsonObject _documentForExpand) throws ENOPADException;

    /**
     * Retrieves from the source the data identified by the given fetch request.
     *
     * @param _contextObject contains the context in which the operation must execute.<br>
     *                       See {@link Context}.
     * @param executedJob    What is being fetched.
     * @return JsonObject with the data retrieved from the source.
     * @throws ENOPADException Exception raised in case of failure during the data transfer operation.
     */
    JsonObject fetch(Context _contextObject, JsonObject executedJob) throws ENOPADException;
}
