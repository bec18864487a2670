package com.dalrotia.merci.app.search.model;

/**
 * The criteria of a whole search page; its first leg is the page itself.
 */
public class SearchPageObject extends SearchObject {
}
