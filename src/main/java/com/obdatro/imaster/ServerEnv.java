/*
 * Names three server environments, DEV, TEST and PRODUCT, as constants with no data.
 */
package com.obdatro.imaster;

public enum ServerEnv {
    DEV,
    TEST,
    PRODUCT,
    ;
}
