package com.peldetra.bbsq.Common;

import com.peldetra.bbsq.Data.Entity.Persistence.Draft;
import com.peldetra.bbsq.Event.StoreWorkContentEvent;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.BlockContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Drafts kept through RealmUtils as WorkPresenter (save on StoreWorkContentEvent, open, discard),
 * the draft lists and the user centre's count use them, over the Realm stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RealmUtilsTest {

    @Test
    public void draftSavedReadBackUpdatedAndDeleted() {
        String scope = "u-" + UUID.randomUUID();
        RealmUtils.initRealmByScope(scope);
        String workId = "work-" + UUID.randomUUID();
        List<Block> blocks = new ArrayList<>();
        blocks.add(new Block(6, 6, 0, BlockContent.assemble().asPic()
                .setContent("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/a.jpg", BlockContent.PathType.LOCAL_PATH)
                .setTitle("Title").setSubtitle("Sub").build()));
        blocks.add(new Block(2, 3, 1, BlockContent.assemble().asText().setContent("words", "words", null).build()));

        RealmUtils.save(new StoreWorkContentEvent(workId, blocks, "http://link.example", "12"));
        assertEquals(1, RealmUtils.getDraftCount());
        List<Block> back = RealmUtils.findBlockById(workId);
        assertEquals(2, back.size());
        for (int i = 0; i < blocks.size(); i++) {
            assertEquals(blocks.get(i).getId(), back.get(i).getId());
            assertEquals(blocks.get(i).getRowspan(), back.get(i).getRowspan());
            assertEquals(blocks.get(i).getColspan(), back.get(i).getColspan());
            assertEquals(blocks.get(i).getBlockContent().getContentType(), back.get(i).getBlockContent().getContentType());
            assertEquals(blocks.get(i).getBlockContent().getContent(), back.get(i).getBlockContent().getContent());
        }
        assertEquals("Title", back.get(0).getBlockContent().getTitle());
        assertEquals(BlockContent.PathType.LOCAL_PATH, back.get(0).getBlockContent().getPathType());

        // Saving again (autosave) replaces the blocks and keeps the price and link when none come.
        blocks.remove(1);
        RealmUtils.save(new StoreWorkContentEvent(workId, blocks, null, ""));
        assertEquals(1, RealmUtils.getDraftCount());
        assertEquals(1, RealmUtils.findBlockById(workId).size());
        Draft draft = RealmUtils.findAllDraft().get(0);
        assertEquals(workId, draft.getId());
        assertEquals("12", draft.getPrice());
        assertEquals("http://link.example", draft.getUrl());
        assertTrue(draft.getCover().contains(blocks.get(0).getId()));

        // Another user's drafts are apart.
        RealmUtils.initRealmByScope(scope + "-other");
        assertEquals(0, RealmUtils.getDraftCount());
        assertTrue(RealmUtils.findBlockById(workId).isEmpty());
        RealmUtils.initRealmByScope(scope);

        RealmUtils.deletFromDraft(workId);
        assertEquals(0, RealmUtils.getDraftCount());
        assertTrue(RealmUtils.findBlockById(workId).isEmpty());
        assertTrue(RealmUtils.findAllDraft().isEmpty());
    }
}
