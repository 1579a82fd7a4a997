/* Stand-in for the load-more listener of the com.github.library RecyclerView adapter (the library is not served). */
package com.github.library.listener;

public interface OnLoadMoreListener {

    void onLoadMore();
}
