package com.dalrotia.merci.app.profile;

/**
 * One destination image asked of the server: the destination code, the image link it was given,
 * when it was asked for and the version of the request format.
 */
public class ImageModel {

    private String url;
    private String code;
    private String timestamp;
    private String version;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
