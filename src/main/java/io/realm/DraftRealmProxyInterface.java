/*
 * Declares the getter and setter pairs a Realm proxy implements, so every read and write of a
 * stored draft field goes through Realm.
 */
package io.realm;

public interface DraftRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public int realmGet$state();
    public void realmSet$state(int value);
    public String realmGet$cover();
    public void realmSet$cover(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    /**
     * Price is exchanged as a String, not a numeric type.
     */
    public String realmGet$price();
    public void realmSet$price(String value);
}
