/*
 * Supplies the URL that CheckCodeEdit reads on each reload of the code picture.
 */
package com.torvotra.ui.base;

public interface CheckCodeUrlProvider {
    String getUrl();
}
