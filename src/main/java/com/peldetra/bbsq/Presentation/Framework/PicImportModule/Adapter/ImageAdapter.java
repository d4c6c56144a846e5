/*
 * Feeds a grid of media thumbnails to an AdapterView and tracks which items the user has picked.
 * addAll replaces the list and puts a null entry at position 0, which getView draws as a
 * take-photo button, so real media start at index 1. Toggles come through chooseItem(int) on the
 * UI thread, or chooseItem(String), which searches a copy of the list on a background thread and
 * applies the change back on the UI thread. Both refuse type 2 items taller than 8000, type 1
 * items longer than 20000 ms, and any add beyond 50 minus residue.
 */
package com.peldetra.bbsq.Presentation.Framework.PicImportModule.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldetra.bbsq.Common.Media;
import com.peldetra.bbsq.Common.TimeUtil;
import com.peldetra.bbsq.Presentation.Application.BaseApplication;
import com.peldetra.bbsq.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImageAdapter extends BaseAdapter {

    /**
     * After addAll, index 0 holds null for the camera cell, and getCount includes it.
     */
    private List<Media> paths = new ArrayList<>();
    /**
     * Membership relies on Media's equals and hashCode; this same set object is returned by
     * getSelectedPathSet and can be swapped by setSelectedPathSet, so callers share it.
     */
    private Set<Media> selectedPaths = new HashSet<>();
    private LayoutInflater infalter;
    private Activity context;
    private int layoutWidth;
    private ImageAdapter.ChooseBack chooseBack;
    private int residue;//已占用的数量，可选上限为50减去该值

    public ImageAdapter(Activity context) {
        infalter = LayoutInflater.from(context);
        this.context = context;
    }

    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    public int getVideoSize(){
        int size = 0;
        return  size;
    }

    public Set<Media> getSelectedPathSet(){
        return this.selectedPaths;
    }

    /**
     * Walks paths rather than the set, so the result follows grid order instead of hash order;
     * selected items not present in paths are left out.
     */
    public ArrayList<Media> getSelectedPathList(){
        ArrayList<Media> selectpathList = new ArrayList<>();
        for (Media path : paths){
            if (selectedPaths.contains(path)){
                selectpathList.add(path);
            }
        }
        return selectpathList;
    }

    public void setSelectedPathSet(Set<Media> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }



    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Media getItem(int i) {
        return paths.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The selection is cleared so it cannot point at items no longer listed; this method does not
     * call notifyDataSetChanged, so the caller must.
     */
    public void addAll(ArrayList<Media> paths) {
        selectedPaths.clear();
        this.paths.clear();
        this.paths.add(null);
        this.paths.addAll(paths);
    }

    /**
     * Returns true only when the selection changed. Callers must not pass position 0, whose entry
     * is null.
     */
    public boolean chooseItem(int i) {
        boolean res = false;

        Media path = paths.get(i);

        // The height check comes before the contains check, so a too-tall item put into the set
        // through setSelectedPathSet cannot be deselected here.
        if(path.realmGet$type() == 2 && path.realmGet$height() > 8000){
            if(chooseBack != null){
                chooseBack.toast("该图片高度超出8000px，不能选择");
            }
        }
        else {
            boolean isChoosed = selectedPaths.contains(path);
            if (isChoosed) {
                selectedPaths.remove(path);
                notifyDataSetChanged();
                res = true;
            } else {
                // video limit 20s
                if(path.realmGet$type() == 1 && path.realmGet$duration() > 20 * 1000){
                    if(chooseBack != null){
                        chooseBack.toast("仅支持长度小于20秒的视频.");
                    }
                } else {
                    // Example: with residue 30 the limit is 20, so once 20 items are selected a
                    // further add is refused with no message and res stays false.
                    if (getSelectedPathSet().size() < (50 - residue)) {
                        selectedPaths.add(path);
                        notifyDataSetChanged();
                        res = true;
                    }
                }
            }
        }
        return res;
    }


    public void chooseItem(final String filePath){
        // The copy taken on the calling thread keeps the background loop from seeing changes
        // addAll makes to paths meanwhile; the loop starts at 1 to skip the null camera entry.
        final List<Media> snapshot = new ArrayList<>(paths);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Media path = null;
                for(int i = 1; i < snapshot.size(); i++){
                    Media item = snapshot.get(i);
                    if(item.realmGet$path().equals(filePath)){
                        path = item;
                        break;
                    }
                }

                final Media finalPath = path;
                // Selection state and notifyDataSetChanged are touched only on the UI thread,
                // which is why context must be an Activity.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No match means nothing changes and no message is shown; unlike
                        // chooseItem(int), a selected item is removed here before any height
                        // check.
                        if(finalPath != null){
                            boolean isChoosed = selectedPaths.contains(finalPath);
                            if (isChoosed) {
                                selectedPaths.remove(finalPath);
                                notifyDataSetChanged();
                            } else {
                                // video limit 20s
                                if(finalPath.realmGet$type() == 1 && finalPath.realmGet$duration() > 20 * 1000){
                                    if(chooseBack != null){
                                        chooseBack.toast("仅支持长度小于20秒的视频.");
                                    }
                                } else if(finalPath.realmGet$type() == 2 && finalPath.realmGet$height() > 8000){
                                    if(chooseBack != null){
                                        chooseBack.toast("该图片高度超出8000px，不能选择");
                                    }
                                } else if (selectedPaths.size() < (50 - residue)) {
                                    selectedPaths.add(finalPath);
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Cell size is set only when a view is inflated, so a layoutWidth set later affects only
        // new cells; for example, a layoutWidth of 1080 gives 360 by 360 cells.
        if (view == null) {
            view = infalter.inflate(R.layout.item_pic_import_image, null);
            if (layoutWidth > 0) {
                int width = layoutWidth / 3;
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(width, width);
                view.setLayoutParams(param);
            }
            holder = new ViewHolder();
            holder.iv_item = (ImageView) view.findViewById(R.id.iv_item);
            holder.iv_border = (ImageView) view.findViewById(R.id.iv_border);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.gou = view.findViewById(R.id.gou);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Media item = getItem(i);

        // For position 0 this asks about null, which neither choose method adds.
        if (selectedPaths.contains(paths.get(i))) {
            holder.gou.setVisibility(View.VISIBLE);
            holder.iv_border.setVisibility(View.VISIBLE);
        } else {
            holder.gou.setVisibility(View.INVISIBLE);
            holder.iv_border.setVisibility(View.INVISIBLE);
        }

        String txt = "";
        if (i == 0) {
            holder.iv_item.setImageResource(R.drawable.btn_take_photo);
        } else {
            // txt stays empty for position 0 and for type 2 items, which hides the time label.
            if (item.realmGet$type() != 2) {
                txt = TimeUtil.liveShow(item.realmGet$duration());
            }
            // Loading through the application instance ties the Glide request to the application
            // rather than to this Activity's lifecycle.
            Glide.with(BaseApplication.getInstance()).load(item.realmGet$path()).placeholder(R.color.img_default_bg).into(holder.iv_item);
        }
        if (TextUtils.isEmpty(txt)) {
            holder.time.setVisibility(View.INVISIBLE);
        } else {
            holder.time.setVisibility(View.VISIBLE);
        }
        holder.time.setText(txt);
        return view;
    }

    static class ViewHolder {
        ImageView iv_item;
        ImageView iv_border;
        TextView time;
        View gou;
    }

    /**
     * Receives refusal messages; if none is set, refusals happen with no message.
     */
    public interface ChooseBack{
        void toast(String msg);
    }

    public void setChooseBack(ChooseBack chooseBack) {
        this.chooseBack = chooseBack;
    }

    public int getResidue() {
        return residue;
    }

    public void setResidue(int residue) {
        this.residue = residue;
    }
}
