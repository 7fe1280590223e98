package com.taldetor.lazyguest.listener;

/**
 * Asks the owner of a paged list for page pageNum (1-based).
 */
public interface PageRefreshListener {

    void onRefresh(int pageNum);
}
