/*
 * Stores and reads drafts and downloaded-file records in Realm. Drafts are Draft rows with state
 * 0, whose content holds a fastjson array of Block and whose cover holds the first block; file
 * records are FileBean rows looked up by uri. initRealm or initRealmByScope must run first,
 * because every helper opens Realm.getDefaultInstance(). Most helpers close their instance before
 * returning, but findAllDraft and findMediaFile leave it open because they return managed objects.
 */
package com.peldetra.bbsq.Common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.peldetra.bbsq.Data.Entity.FileBean;
import com.peldetra.bbsq.Data.Entity.MediaFile;
import com.peldetra.bbsq.Data.Entity.Persistence.Draft;
import com.peldetra.bbsq.Event.StoreWorkContentEvent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RealmUtils {

    private static final String REALM_SCOPE_DEFAULT = "Default1.realm";

    /**
     * Scope "user1" gives the file "user1.realm". On a schema change the file is deleted instead
     * of migrated, which loses the stored drafts and records.
     */
    public static void initRealmByScope(String realmScope) {
        RealmConfiguration configuration = new RealmConfiguration
                .Builder()
                .name(realmScope + ".realm")
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(configuration);
    }

    public static void initRealm() {
        RealmConfiguration configuration = new RealmConfiguration
                .Builder()
                .name(REALM_SCOPE_DEFAULT)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(configuration);
    }

    /**
     * Counts only drafts with state 0.
     */
    public static int getDraftCount() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Draft> realmQuery = realm.where(Draft.class);
        RealmResults<Draft> realmResult = realmQuery.equalTo("state", 0).findAll();
        int count = realmResult != null ? realmResult.size() : 0;
        if (!realm.isClosed())
            realm.close();
        return count;
    }

    public static List<Block> findBlockById(String id) {
        List<Block> blocks;
        Realm realm = Realm.getDefaultInstance();
        Draft draft = realm.where(Draft.class).equalTo("id", id).equalTo("state", 0).findFirst();
        if (null != draft) {
            // Parsed before close, because a managed Draft cannot be read once its realm is
            // closed.
            blocks = JSON.parseArray(draft.getContent(), Block.class);
            if (!realm.isClosed())
                realm.close();
        } else {
            if (!realm.isClosed())
                realm.close();
            // With no matching draft an empty list is returned, not null.
            blocks = new ArrayList<>();
        }
        return blocks;
    }

    /**
     * Replaces the draft's content and cover with the event's blocks and creates the draft if
     * needed. blocks.get(0) throws on an empty list before any transaction starts.
     */
    public static void save(StoreWorkContentEvent event) {

        List<Block> blocks = event.getBlockList();
        String workId = event.getWorkId();

        String blockArray = JSON.toJSONString(blocks);
        String cover = JSON.toJSONString(blocks.get(0));

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmQuery<Draft> draftRealmQuery = realm.where(Draft.class);

        Draft draft = draftRealmQuery.equalTo("id", event.getWorkId()).equalTo("state", 0).findFirst();

        if (draft == null) {
            draft = new Draft();
            draft.setId(workId);
        }
        // An empty price or url keeps the value already stored on an existing draft.
        if (!TextUtils.isEmpty(event.getPrice())) {
            draft.setPrice(event.getPrice());
        }
        if (!TextUtils.isEmpty(event.getUrl())) {
            draft.setUrl(event.getUrl());
        }
        draft.setContent(blockArray);
        draft.setState(0);
        draft.setCover(cover);
        realm.insertOrUpdate(draft);
        realm.commitTransaction();

        if (!realm.isClosed())
            realm.close();
    }

    /**
     * Deletes every state-0 draft with this id; if there is none, nothing changes.
     */
    public static void deletFromDraft(String workId) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(Draft.class)
                .equalTo("id", workId)
                .equalTo("state", 0)
                .findAll()
                .deleteAllFromRealm();
        realm.commitTransaction();
        if (!realm.isClosed())
            realm.close();
    }

    /**
     * The realm stays open because the results are live and are read through it.
     */
    public static RealmResults<Draft> findAllDraft() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Draft> realmQuery = realm.where(Draft.class);
        RealmResults<Draft> realmResults = realmQuery.equalTo("state", 0).findAll();
        return realmResults;
    }

    /**
     * Returns an unmanaged copy, so the realm can be closed before returning.
     */
    public static FileBean findFileByUri(String uri) {
        Realm realmDefaultInstance = Realm.getDefaultInstance();
        try {
            RealmQuery<FileBean> realmQuery = realmDefaultInstance.where(FileBean.class);
            FileBean first = realmQuery.equalTo("uri", uri).findFirst();
            return first != null ? realmDefaultInstance.copyFromRealm(first) : null;
        } finally {
            if (!realmDefaultInstance.isClosed())
                realmDefaultInstance.close();
        }
    }

    /**
     * The MediaFile whose original path is uri, or null. Leaves its realm open.
     */
    public static MediaFile findMediaFile(String uri) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(MediaFile.class).equalTo(MediaFile.column_orignPath, uri).findFirst();
    }

    /**
     * Inserts a record for a new uri, or replaces the rows for a uri whose stored file no longer
     * exists; when that file still exists, the event is dropped. On both insert paths the id is
     * overwritten with the current time in milliseconds.
     */
    public static void save(FileBean event) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // findFileByUri opens and closes its own instance on this thread. Realm counts instances
        // per thread, so the instance holding the transaction stays open.
        FileBean findFileByUri = findFileByUri(event.getUri());
        if (findFileByUri == null) {
            event.setId(System.currentTimeMillis() + "");
            realm.insert(event);
        } else {
            String filePath = findFileByUri.getFilePath();
            File file = new File(filePath);
            if (!file.exists()) {
                realm.where(FileBean.class).equalTo("uri", event.getUri()).findAll().deleteAllFromRealm();
                event.setId(System.currentTimeMillis() + "");
                realm.insert(event);
            }
        }
        realm.commitTransaction();
        if (!realm.isClosed())
            realm.close();
    }
}
