/*
 * Parsed reply that exposes an error code, an error message and string fields by key.
 */
package com.jalvirex.adf.core;

import java.io.Serializable;

public interface ResultData extends Serializable {

    int errorCode();

    String errorMessage();

    String getString(String key);
}
