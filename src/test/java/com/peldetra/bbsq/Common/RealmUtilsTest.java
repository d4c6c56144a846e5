/*
 * Checks that a draft saved while one scope is active can't be seen from another scope, and is
 * found again once the first scope is set again.
 */
package com.peldetra.bbsq.Common;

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
 * Drafts kept through RealmUtils are scoped to the user that LoginUseCase names.
 */
@RunWith(RobolectricTestRunner.class)
public class RealmUtilsTest {

    @Test
    public void anotherUsersDraftsAreApart() {
        String scope = "u-" + UUID.randomUUID();
        // A random scope and work id keep drafts saved by other tests or runs out of these counts.
        RealmUtils.initRealmByScope(scope);
        String workId = "work-" + UUID.randomUUID();
        List<Block> blocks = new ArrayList<>();
        blocks.add(new Block(6, 6, 0, BlockContent.assemble().asText().setContent("words", "words", null).build()));
        RealmUtils.save(new StoreWorkContentEvent(workId, blocks, "", ""));
        // Saving the blocks of one work id adds one draft.
        assertEquals(1, RealmUtils.getDraftCount());

        RealmUtils.initRealmByScope(scope + "-other");
        assertEquals(0, RealmUtils.getDraftCount());
        assertTrue(RealmUtils.findBlockById(workId).isEmpty());

        RealmUtils.initRealmByScope(scope);
        assertEquals(1, RealmUtils.findBlockById(workId).size());
        // Removes the draft so this scope is left empty.
        RealmUtils.deletFromDraft(workId);
    }
}
