package com.dalrotia.merci.app.profile;

/**
 * One image asked of the server: its code, URL, when it was asked for and the version wanted.
 */
public class ImageModel {

    private String url;
    private String code;
    private String timestamp;
    private String version;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
