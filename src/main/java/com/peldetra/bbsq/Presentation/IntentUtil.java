/*
 * Static helpers that each aim an Intent at one activity, attach extras under string keys and
 * start it through the given Context. A receiving activity has to read the same keys with the same
 * types. Most helpers build a fresh Intent, but go2WorkFromPic, go2WorkFromType and go2WorkTypeSet
 * retarget the Intent the caller passes and keep whatever extras it already holds. No flags are
 * added, so a Context that is not an Activity may need FLAG_ACTIVITY_NEW_TASK for startActivity to
 * succeed.
 */
package com.peldetra.bbsq.Presentation;

import android.content.Context;
import android.content.Intent;

import com.peldetra.bbsq.Common.Constant;
import com.peldetra.bbsq.Common.MakeState;
import com.peldetra.bbsq.Common.Media;
import com.peldetra.bbsq.Data.Entity.Works.WorkProfile;
import com.peldetra.bbsq.Presentation.Activity.DraftListActivity;
import com.peldetra.bbsq.Presentation.Activity.HelpVideoActivity;
import com.peldetra.bbsq.Presentation.Activity.PicImportActivity;
import com.peldetra.bbsq.Presentation.Activity.ShareActivity;
import com.peldetra.bbsq.Presentation.Activity.WebActivity;
import com.peldetra.bbsq.Presentation.Activity.WorkActivity;
import com.peldetra.bbsq.Presentation.Activity.WorkFullSkipActivity;
import com.peldetra.bbsq.Presentation.Activity.WorkListActivity;
import com.peldetra.bbsq.Presentation.Activity.WorkTypeSetActivity;
import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;

import java.io.File;
import java.util.ArrayList;

public class IntentUtil {

    public static void go2WorkList(Context context, Constant.WorkType type) {
        context.startActivity(new Intent(context, WorkListActivity.class)
                .putExtra(KV.type, type));
    }

    /**
     * The position goes under KV.position, whose value is the same string that go2WorkFullSkip
     * writes as a literal.
     */
    public static void go2DraftList(Context context, int position) {
        context.startActivity(new Intent(context, DraftListActivity.class)
                .putExtra(KV.position, position));

    }

    /**
     * Stores the File under key_file. The int overload below uses the same key, so a reader of
     * key_file has to expect either a Serializable File or an int.
     */
    public static void go2Share(Context context, String workId, String previewImage, String authorName, File sharedImage, String source) {
        Intent intent = share(context, workId, previewImage, authorName, source);
        intent.putExtra("key_file", sharedImage);
        context.startActivity(intent);
    }

    public static void go2Share(Context context, String workId, String previewImage, String authorName, int sharedImage, String source) {
        Intent intent = share(context, workId, previewImage, authorName, source);
        intent.putExtra("key_file", sharedImage);
        context.startActivity(intent);
    }

    /**
     * Shared base for both go2Share overloads. The author name becomes key_subtitle, the preview
     * image string becomes key_title and the work id becomes key_value, while key_file is left for
     * the caller to add.
     */
    private static Intent share(Context context, String workId, String previewImage, String authorName, String source) {
        return new Intent(context, ShareActivity.class)
                .putExtra("key_subtitle", authorName)
                .putExtra("key_share_source", source)
                .putExtra("key_title", previewImage)
                .putExtra("key_value", workId)
                ;
    }

    /**
     * Uses key_value, the key that share uses for the work id, so what it holds depends on the
     * target activity.
     */
    public static void go2Web(Context context, String url) {
        context.startActivity(new Intent(context, WebActivity.class).putExtra("key_value", url));
    }


    /**
     * block_list is written with putParcelableArrayListExtra, so Block must be Parcelable for this
     * to compile.
     */
    public static void go2Work(Context context, MakeState isMake, String workId, ArrayList<Block> blocks, String link, String price) {
        context.startActivity(new Intent(context, WorkActivity.class)
                .putExtra("is_make", isMake)
                .putParcelableArrayListExtra("block_list", blocks)
                .putExtra("URL", link)
                .putExtra("price", price)
                .putExtra("work_id", workId));
    }


    /**
     * selected_paths goes through the Serializable overload of putExtra, because ArrayList is
     * Serializable. Unlike the first go2Work, this one sets no block list, URL or price.
     */
    public static void go2Work(Context context, MakeState make_state, String workId, ArrayList<Media> mMediaPassList) {
        context.startActivity(new Intent(context, WorkActivity.class)
                .putExtra("is_make", make_state)
                .putExtra("selected_paths", mMediaPassList)
                .putExtra("work_id", workId));
    }


    /**
     * Mutates and reuses the caller's Intent. setClass replaces its target and existing extras
     * stay. selected_paths is written only for a non-null, non-empty list, so any earlier value
     * under that key survives otherwise.
     */
    public static void go2WorkFromPic(Context context, MakeState is_make, ArrayList<Media> mMediaPassList, Intent intent) {
        intent.setClass(context, WorkActivity.class).putExtra("is_make", is_make);
        if (mMediaPassList != null && (!mMediaPassList.isEmpty()))
            intent.putExtra("selected_paths", mMediaPassList);
        context.startActivity(intent);
    }


    /**
     * Passes every extra of the given Intent through untouched and only retargets it to
     * WorkActivity.
     */
    public static void go2WorkFromType(Context context, Intent intent) {
        intent.setClass(context, WorkActivity.class);
        context.startActivity(intent);

    }


    /**
     * Same steps as go2WorkFromPic, but the Intent is aimed at WorkTypeSetActivity instead.
     */
    public static void go2WorkTypeSet(Context context, MakeState is_make, ArrayList<Media> mMediaPassList, Intent intent) {
        intent.setClass(context, WorkTypeSetActivity.class).putExtra("is_make", is_make);
        if (mMediaPassList != null && (!mMediaPassList.isEmpty()))
            intent.putExtra("selected_paths", mMediaPassList);
        context.startActivity(intent);
    }


    /**
     * Falls back to an empty author id when the profile or its author is null, so key_author_id is
     * always present. Unlike the other go2Work overloads, no work_id extra is set.
     */
    public static void go2Work(Context context, MakeState is_make, ArrayList<Block> blocks, WorkProfile workProfile) {
        String author_id = "";
        if ((workProfile != null) && (workProfile.getAuthor() != null)) {
            author_id = workProfile.getAuthor().getId();
        }
        context.startActivity(new Intent(context, WorkActivity.class)
                .putExtra("is_make", is_make)
                .putParcelableArrayListExtra("block_list", blocks)
                .putExtra("key_work_profile", workProfile)
                .putExtra("key_author_id", author_id)
        );
    }


    /**
     * from is fixed to work, and RESIDUE goes under key_residue alongside the blocks, link, price
     * and work id.
     */
    public static void go2PicFromWork(Context context, boolean is_on_slide_mode, String price, String link, ArrayList<Block> blocks, String workId, int RESIDUE) {
        context.startActivity(new Intent(context, PicImportActivity.class)
                .putExtra("is_on_slide_mode", is_on_slide_mode)
                .putExtra("price", price)
                .putExtra("from", "work")
                .putExtra("URL", link)
                .putParcelableArrayListExtra("block_list", blocks)
                .putExtra("work_id", workId)
                .putExtra("key_residue", RESIDUE));
    }


    /**
     * Sets only is_initial to true and writes no from extra, unlike go2PicFromWork.
     */
    public static void go2PicFromOther(Context context) {
        context.startActivity(new Intent(context, PicImportActivity.class)
                .putExtra("is_initial",true));
    }


    public static void go2HelpVideo(Context context) {
        context.startActivity(new Intent(context, HelpVideoActivity.class));

    }


    public static void go2WorkFullSkip(Context context, ArrayList<Block> blocks, int position) {
        context.startActivity(new Intent(context, WorkFullSkipActivity.class)
                .putParcelableArrayListExtra("block_list", blocks)
                .putExtra("position", position));
    }

}
