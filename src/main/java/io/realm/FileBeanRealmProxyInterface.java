/*
 * Declares Realm proxy accessors for a file record's id, uri, path and size; each getter has a
 * matching setter.
 */
package io.realm;

public interface FileBeanRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$uri();
    public void realmSet$uri(String value);
    public String realmGet$filePath();
    public void realmSet$filePath(String value);
    public long realmGet$fileSize();
    public void realmSet$fileSize(long value);
}
