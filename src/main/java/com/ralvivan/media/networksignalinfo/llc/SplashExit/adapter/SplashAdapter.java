/*
 * Backs a RecyclerView with a list of AppList entries, binding each entry's name and Glide-loaded
 * image into a splash_list_item row. Tapping a row's card view builds an ACTION_VIEW intent from
 * that entry's URL and starts it. If nothing can handle the intent, a long toast is shown. The
 * caller's list is held by reference, so the item count and every bind and tap read its current
 * contents.
 */
package com.ralvivan.media.networksignalinfo.llc.SplashExit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralvivan.media.networksignalinfo.llc.R;
import com.ralvivan.media.networksignalinfo.llc.SplashExit.modal.AppList;

import java.util.ArrayList;

public class SplashAdapter extends RecyclerView.Adapter<SplashAdapter.AppListViewHolder> {
    Context context;
    LayoutInflater layoutInflater;
    View view;
    /**
     * Overwritten in the constructor with the caller's list.
     */
    ArrayList<AppList> appLists = new ArrayList<>();

    public SplashAdapter(Context context, ArrayList<AppList> appLists) {
        this.context = context;
        this.appLists = appLists;
        // Created once here and used by every onCreateViewHolder call.
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView attach the row; the field holds only the latest
        // inflated row.
        view = layoutInflater.inflate(R.layout.splash_list_item, parent, false);
        return new AppListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppListViewHolder holder, int position) {
        holder.txtAppName.setText(appLists.get(position).getAppName());
        // Decodes the image as a bitmap, center-crops it to the view and shows the launcher icon
        // until the load finishes. Glide.with(context) ties the request to that context's
        // lifecycle.
        Glide.with(context)
                .asBitmap()
                .load(appLists.get(position).getAppImage())
                .apply(new RequestOptions().centerCrop()
                        .placeholder(R.mipmap.ic_launcher)).into(holder.ivApp);
    }

    @Override
    public int getItemCount() {
        return appLists.size();
    }

    /**
     * One holder per inflated row; its views and click listener are set up once here and reused on
     * every rebind.
     */
    class AppListViewHolder extends RecyclerView.ViewHolder {
        TextView txtAppName;
        ImageView ivApp;
        LinearLayout card_view;

        public AppListViewHolder(View itemView) {
            super(itemView);
            txtAppName = itemView.findViewById(R.id.txtName);
            // Marquee text scrolls only while its TextView is selected.
            txtAppName.setSelected(true);
            ivApp = itemView.findViewById(R.id.imgLogo);
            card_view = itemView.findViewById(R.id.card_view);
            // The listener is on the card, so a tap anywhere on it opens the URL.
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is read at tap time; a tap while it is -1, as a layout
                        // is pending, is ignored.
                        if (getAdapterPosition() != RecyclerView.NO_POSITION)
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLists.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException anfe) {
                        // Reached when no installed activity handles the URL's ACTION_VIEW intent.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
