/*
 * Unchecked exception whose fixed message blames a null database object.
 */
package com.obdatro.imaster.exception;

public class DbNullException extends RuntimeException {
    public DbNullException() {
        super("数据库对象空指针异常,可能由于数据库帮助类未获取到数据库或者建库异常所导致");
    }
}
