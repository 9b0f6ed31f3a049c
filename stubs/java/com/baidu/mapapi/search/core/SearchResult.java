// Stand-in for the Baidu search SDK class of the same name, written for this app from its callers.
package com.baidu.mapapi.search.core;

/**
 * Base of the search results: whether the search found something.
 */
public class SearchResult {

    /** The SDK's result codes (only those this stand-in can give). */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        NETWORK_ERROR
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
