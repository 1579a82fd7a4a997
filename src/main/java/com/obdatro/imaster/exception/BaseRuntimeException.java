/*
 * Unchecked exception with no message or cause, built by its no-arg constructor.
 */
package com.obdatro.imaster.exception;

public class BaseRuntimeException extends RuntimeException {
    public BaseRuntimeException() {
        super();
    }
}
