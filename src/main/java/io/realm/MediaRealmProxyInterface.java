/*
 * Declares the Realm proxy getter and setter pairs for each stored field of a media item, so field
 * access goes through Realm rather than plain fields.
 */
package io.realm;

public interface MediaRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$path();
    public void realmSet$path(String value);
    public String realmGet$ori();
    public void realmSet$ori(String value);
    public String realmGet$cover();
    public void realmSet$cover(String value);
    public String realmGet$mimeType();
    public void realmSet$mimeType(String value);
    /**
     * time is a long while datetaken further down is an int, so copying time into datetaken needs
     * a narrowing cast.
     */
    public long realmGet$time();
    public void realmSet$time(long value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public int realmGet$orientation();
    public void realmSet$orientation(int value);
    public long realmGet$size();
    public void realmSet$size(long value);
    public long realmGet$duration();
    public void realmSet$duration(long value);
    /**
     * bitrate, height and width are int values, while size and duration above are long.
     */
    public int realmGet$bitrate();
    public void realmSet$bitrate(int value);
    public int realmGet$height();
    public void realmSet$height(int value);
    public int realmGet$width();
    public void realmSet$width(int value);
    public int realmGet$thumbId();
    public void realmSet$thumbId(int value);
    public int realmGet$datetaken();
    public void realmSet$datetaken(int value);
}
