package com.lanvebex.enopaditf.factories;

import com.lanvebex.enopaditf.common.NetworkHttpConnection;
import com.lanvebex.enopaditf.declarations.ProtocolName;
import com.lanvebex.enopaditf.interfaces.NetworkConnection;

import java.util.logging.Logger;

/**
 * Network connection object creator.
 */
public class NetworkConnectionFactory {
    // Logger & Logging constants.
    private static final Logger _log = Logger.getLogger("com.lanvebex.enopad.services");

    /**
     * Network connection creator method.
     * @param protocolName name that triggers the network connection creation.
     * @return an object that implements a network connection.
     */
    public static NetworkConnection Create(ProtocolName protocolName) {
        _log.entering("NetworkConnectionFactory", "Create");

        NetworkHttpConnection connection = null;

        // A null protocolName makes this switch throw NullPointerException instead of returning
        // null.
        switch(protocolName) {
            case ENOPAD_HTTP_POST:
                connection = new NetworkHttpConnection(NetworkHttpConnection.HttpMethod.POST);
                break;
            case ENOPAD_HTTP_GET:
                connection = new NetworkHttpConnection(NetworkHttpConnection.HttpMethod.GET);
                break;
            // ENOPAD_WEBSOCKET and ENOPAD_UNKNOWN land here.
            default:
                // if no valid value was sent, the call will terminate with the return value null
                break;
        }

        _log.exiting("NetworkConnectionFactory", "Create");
        return connection;
    }
}
