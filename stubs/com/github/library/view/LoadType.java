/* Stand-in for the load-more footer styles of the com.github.library RecyclerView adapter (the library is not served). */
package com.github.library.view;

public enum LoadType {
    /** A plain text footer. */
    CUSTOM
}
