/*
 * Stand-in for the DLNA library's media item to cast (com.yanbo.lib_screen is not served).
 */
package com.yanbo.lib_screen.entity;

public class RemoteItem {

    private final String title;
    private final String id;
    private final String creator;
    private final long size;
    private final String duration;
    private final String resolution;
    private final String url;

    /** duration as "HH:MM:SS", resolution as "1280x720". */
    public RemoteItem(String title, String id, String creator, long size, String duration, String resolution, String url) {
        this.title = title;
        this.id = id;
        this.creator = creator;
        this.size = size;
        this.duration = duration;
        this.resolution = resolution;
        this.url = url;
    }

    public String getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }
}
