/*
 * Declares Realm proxy accessors that pair an origin path and size with a cover path and size,
 * both sizes as long.
 */
package io.realm;

public interface MediaFileRealmProxyInterface {
    public String realmGet$orignPath();
    public void realmSet$orignPath(String value);
    public long realmGet$orginSize();
    public void realmSet$orginSize(long value);
    public String realmGet$coverPath();
    public void realmSet$coverPath(String value);
    public long realmGet$coverSize();
    public void realmSet$coverSize(long value);
}
