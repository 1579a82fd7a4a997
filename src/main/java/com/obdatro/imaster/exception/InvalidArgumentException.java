/*
 * Unchecked exception whose fixed message asks the caller to check the input arguments.
 */
package com.obdatro.imaster.exception;

public class InvalidArgumentException extends RuntimeException {
    public InvalidArgumentException() {
        super("输入参数错误,请检查输入参数");
    }
}
