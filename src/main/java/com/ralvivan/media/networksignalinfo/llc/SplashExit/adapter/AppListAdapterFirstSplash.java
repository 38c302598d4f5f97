/*
 * Shows a list of AppList entries in a RecyclerView, one row per entry with its name and a
 * Glide-loaded image, and opens the entry's URL when the row is tapped. The caller's list is held
 * by reference and read on each bind and tap, so every entry needs a name, an image source and a
 * parseable URL. If no installed app can open the URL, a long toast is shown.
 */
package com.ralvivan.media.networksignalinfo.llc.SplashExit.adapter;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.CardView;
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

public class AppListAdapterFirstSplash extends RecyclerView.Adapter<AppListAdapterFirstSplash.AppListViewHolder> {
    Context context;
    LayoutInflater layoutInflater;
    View view;
    /**
     * Replaced in the constructor by the caller's list, so the caller's changes are what later
     * binds and taps see.
     */
    ArrayList<AppList> appLists = new ArrayList<>();

    public AppListAdapterFirstSplash(Context context, ArrayList<AppList> appLists) {
        this.context = context;
        this.appLists = appLists;
        // Built once from the constructor's context and reused for every row onCreateViewHolder
        // inflates.
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout's size parameters resolve. The field keeps only the most recent row.
        view = layoutInflater.inflate(R.layout.first_splash_list_item, parent, false);
        return new AppListViewHolder(view);
    }

    /**
     * setClipToOutline exists from API 21, and this annotation tells lint the method targets that
     * level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final AppListViewHolder holder, int position) {
        holder.txtAppName.setText(appLists.get(position).getAppName());

        // Clips the image to its view's outline, so a rounded background also rounds the picture.
        holder.ivApp.setClipToOutline(true);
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
     * Views are looked up once per inflated row, and the click listener is set here, not on each
     * bind, so a recycled row keeps one listener.
     */
    class AppListViewHolder extends RecyclerView.ViewHolder {
        TextView txtAppName;
        ImageView ivApp;
        LinearLayout cvApp;
        CardView card_view;

        public AppListViewHolder(View itemView) {
            super(itemView);
            txtAppName = itemView.findViewById(R.id.txtName);
            // A TextView with marquee ellipsizing only scrolls while selected.
            txtAppName.setSelected(true);
            ivApp = itemView.findViewById(R.id.imgLogo);
            cvApp = itemView.findViewById(R.id.cvApp);
            cvApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // getAdapterPosition is read at tap time so the right entry opens after
                        // items move. A tap while it is NO_POSITION (-1), as a layout is pending,
                        // is ignored.
                        if (getAdapterPosition() != RecyclerView.NO_POSITION)
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLists.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException anfe) {
                        // Thrown when no activity resolves the ACTION_VIEW intent for the URL; the
                        // toast replaces a crash.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
