package com.lanvebex.enopaditf.interfaces;

import com.lanvebex.enopaditf.common.ENOPADException;
import com.lanvebex.enopaditf.declarations.SourceName;

import jakarta.json.JsonObject;

/**
 * An interface that specifies how to direct service requests to sources.
 */
public interface ServiceDispatcher {
    /**
     * Directs source service requests to a source.
     *
     * @param context     information being passed to the source.
     * @param sourceName  service source.
     * @param jsonRequest service request.
     * @return service response.
     * @throws ENOPADException
     */
    JsonObject DispatchService(Context context, SourceName sourceName, JsonObject jsonRequest) throws ENOPADException;
}
