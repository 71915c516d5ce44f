package com.gartaro.xhl;

/**
 * Events of a remote control session.
 *
 * @see XHL_RemoteControlInterface
 */
public interface StateListener {

    void onConnexionClosed(int error);

    void onPropertyChange(String objectName, int value);

    void onPropertyChange(String objectName, String propertyName);
}
