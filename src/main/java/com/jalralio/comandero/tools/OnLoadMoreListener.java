/*
 * Single-method callback interface; implementers supply onLoadMore.
 */
package com.jalralio.comandero.tools;

public interface OnLoadMoreListener {
    void onLoadMore();
}
