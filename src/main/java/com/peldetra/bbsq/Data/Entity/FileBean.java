/*
 * Realm model for a file, recording a String primary key, a path, a URI and a size. Every public
 * getter and setter goes through the realmGet$/realmSet$ methods. In this class those methods just
 * read and write the fields, while a RealmObjectProxy subclass can supply its own. Both
 * constructors first inject the proxy's object context when the instance is a proxy.
 */
package com.peldetra.bbsq.Data.Entity;

import io.realm.FileBeanRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * local bean only used to locate file in local file system.
 */
public class FileBean extends RealmObject implements FileBeanRealmProxyInterface {

    /**
     * Neither constructor sets the primary key; it stays null until setId is called.
     */
    @PrimaryKey
    private String id;
    private String filePath;
    private String uri;
    private long fileSize;

    public FileBean(String filePath, String uri, long fileSize) {
        // The context is injected before the setters run, so a proxy's setters already have their
        // context.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$filePath(filePath);
        realmSet$uri(uri);
        realmSet$fileSize(fileSize);
    }

    /**
     * Realm requires a public no-argument constructor for its model classes.
     */
    public FileBean() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getFilePath() {
        return realmGet$filePath();
    }

    public void setFilePath(String filePath) {
        realmSet$filePath(filePath);
    }

    public String getUri() {
        return realmGet$uri();
    }

    public void setUri(String uri) {
        realmSet$uri(uri);
    }

    public long getFileSize() {
        return realmGet$fileSize();
    }

    public void setFileSize(long fileSize) {
        realmSet$fileSize(fileSize);
    }

    /**
     * For an unmanaged instance these realm methods are plain field access, and the public
     * accessors above rely on them.
     */
    @Override
    public String realmGet$filePath() {
        return filePath;
    }

    @Override
    public long realmGet$fileSize() {
        return fileSize;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$uri() {
        return uri;
    }

    @Override
    public void realmSet$filePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void realmSet$fileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$uri(String uri) {
        this.uri = uri;
    }

}
