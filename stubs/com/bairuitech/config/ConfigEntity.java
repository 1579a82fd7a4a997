/* Stand-in for the AnyChat demo's video settings (the SDK is not rebuilt): the defaults. */
package com.bairuitech.config;

public class ConfigEntity {

    public int videoOverlay;
}
