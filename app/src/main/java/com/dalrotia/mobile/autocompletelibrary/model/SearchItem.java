package com.dalrotia.mobile.autocompletelibrary.model;

/**
 * One row of the search list: an item to pick, or a section title when header is set. A recent
 * item is one picked before; a favorite is listed at the front under the favorites header.
 * Equality is identity, so a list removes exactly the object it is given.
 */
public class SearchItem {

    private String name;
    private String code;
    private String description;
    private boolean header;
    private boolean recent;
    private boolean favorite;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isRecent() {
        return recent;
    }

    public void setRecent(boolean recent) {
        this.recent = recent;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
