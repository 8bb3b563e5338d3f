package com.calvodex.appgateway.cli.resources.interfaces.connection;

/**
 * A gateway's live socket, implemented by the socket layer that hands it in.
 */
public interface AgServerSocket {

    String getAgSessionToken();

    boolean isAgSocketIsOpen();
}
