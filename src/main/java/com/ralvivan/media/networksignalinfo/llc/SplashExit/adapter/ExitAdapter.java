/*
 * Supplies rows for an AdapterView such as a ListView or GridView from a list of AppList entries,
 * showing each one's name and an image loaded through Glide. Rows are recycled: getView inflates a
 * row only when none is handed back and otherwise reuses the ViewHolder stored as the row's tag.
 * Item ids are plain positions. No click handling happens here.
 */
package com.ralvivan.media.networksignalinfo.llc.SplashExit.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralvivan.media.networksignalinfo.llc.R;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.modal.AppList;

import java.util.ArrayList;

public class ExitAdapter extends BaseAdapter {
    ArrayList<AppList> appLists = new ArrayList<>();
    boolean isFirstList, isExit;
    private Activity activity;
    private LayoutInflater inflater = null;
    /**
     * Caches a row's child views so a recycled row skips findViewById; it is kept in the row's
     * tag.
     */
    static class ViewHolder {
        ImageView imgIcon;
        TextView txtname;
        LinearLayout llApp;
        LinearLayout card_view;
    }
    SparseBooleanArray mSparseBooleanArray;
    public ExitAdapter(Activity a, ArrayList<AppList> appLists, boolean isFirstList, boolean isExit) {
        this.appLists = appLists;
        activity = a;
        // Each adapter keeps its own inflater; getView inflates from activity and does not use
        // it.
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The size passed is only an initial capacity, taken from the list's length at
        // construction.
        mSparseBooleanArray = new SparseBooleanArray(appLists.size());
        this.isFirstList = isFirstList;
        this.isExit = isExit;
    }

    @Override
    public int getCount() {
        return appLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the AppList at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View vi, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null vi means no recycled row is available, so one is inflated and its holder tagged;
        // otherwise the tag written here on an earlier call is read back.
        if (vi == null) {
            vi = LayoutInflater.from(activity).inflate(
                    R.layout.exit_list_item, viewGroup, false);
            holder = new ViewHolder();
            holder.imgIcon = vi.findViewById(R.id.ivApp);
            holder.txtname = vi.findViewById(R.id.txtName);
            holder.card_view = vi.findViewById(R.id.card_view);
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        holder.txtname.setText(appLists.get(position).getAppName());
        // Selection lets a marquee-ellipsized name scroll.
        holder.txtname.setSelected(true);

        Glide.with(activity)
                .asBitmap()
                .load(appLists.get(position).getAppImage())
                .apply(new RequestOptions().centerCrop()
                        .placeholder(R.mipmap.ic_launcher)).into(holder.imgIcon);


        // Guarded because setClipToOutline only exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.imgIcon.setClipToOutline(true);
        }
        System.gc();
        return vi;
    }
}
