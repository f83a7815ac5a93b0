/*
 * Shows a list of AdsData entries in a RecyclerView, one cell_ads cell per entry.
 * onCreateViewHolder inflates a cell and wraps it in AdsViewHolder, which looks up its four views
 * once, and onBindViewHolder fills them from the entry at that position. Each bind sets the title,
 * loads the icon URL through Glide, picks the state icon by whether the entry's package is
 * installed, and wires a click that reports the position and package name to the
 * OnCellClickListener given at construction. The list is stored by reference, so getItemCount
 * follows whatever the caller's list holds.
 */
package com.valrivia.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valrivia.R;
import com.valrivia.datas.AdsData;

import java.util.List;

public final class AdsAdapter extends RecyclerView.Adapter
{
    /**
     * Used both for Glide loading and for the PackageManager lookup in bindAd.
     */
    private final Context context;
    private final List<AdsData> ads;
    private final OnCellClickListener onCellClickListener;

    /**
     * All three arguments are checked non-null up front, so a null throws here rather than later
     * during binding.
     */
    public AdsAdapter(final Context context, final List<AdsData> adsList, final OnCellClickListener onCellClick)
    {
        super();

        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(adsList, "adsList");
        Intrinsics.checkParameterIsNotNull(onCellClick, "onCellClick");

        this.context = context;
        this.ads = adsList;
        this.onCellClickListener = onCellClick;
    }

    public final OnCellClickListener getOnCellClick()
    {
        return onCellClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i)
    {
        return createAdsViewHolder(group, i);
    }

    public AdsAdapter.AdsViewHolder createAdsViewHolder(final ViewGroup parent, final int viewType)
    {
        // attachToRoot is false because RecyclerView adds the cell itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent != null ? parent.getContext() : null).inflate(R.layout.cell_ads, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new AdsAdapter.AdsViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return ads.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindAd((AdsAdapter.AdsViewHolder) holder, position);
    }

    public void bindAd(AdsAdapter.AdsViewHolder holder, final int position)
    {
        // position comes from RecyclerView and must be below ads.size(). The entry is final so the
        // click listener below can capture it.
        final AdsData ad = ads.get(position);

        if (holder != null)
        {
            TextView textView = holder.getTitleView();
            if (textView != null) textView.setText(ad.getTitle());
        }

        if (holder != null)
        {
            RelativeLayout cellLayout = holder.getCellLayout();
            // A fresh listener replaces any left from an earlier bind of this recycled cell, so a
            // click reports the current position and package.
            if (cellLayout != null) cellLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View it)
                {
                    getOnCellClick().onAdClick(position, ad.getPackage_name());
                }
            });
        }

        // DiskCacheStrategy.ALL keeps both the fetched and the resized bitmap on disk, so
        // rebinding the same URL can skip the network.
        Glide.with(context).load(ad.getIcon_url()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(holder != null ? holder.getIconView() : null);

        // An installed app gets the "go" icon, a missing one the cloud icon
        try
        {
            PackageManager pm = context.getPackageManager();
            // The installed check rests on this call, which throws NameNotFoundException when no
            // app has this package name and sends control to the catch.
            ApplicationInfo info = pm.getApplicationInfo(ad.getPackage_name(), PackageManager.GET_META_DATA);
            pm.getApplicationLabel(info);

            if (holder != null)
            {
                ImageView stateView = holder.getAdsStateView();
                if (stateView != null) stateView.setBackgroundResource(R.drawable.img_go);
            }
        }
        catch (PackageManager.NameNotFoundException err)
        {
            if (holder != null)
            {
                ImageView stateView = holder.getAdsStateView();
                if (stateView != null) stateView.setBackgroundResource(R.drawable.img_cloud);
            }
        }
    }

    /**
     * Receives the bound position and the entry's package name when a cell is tapped.
     */
    public interface OnCellClickListener
    {
        void onAdClick(int position, String packageName);
    }

    /**
     * Caches the cell's views at creation so binding doesn't search the hierarchy again. An id
     * absent from cell_ads leaves its field null, which bindAd tolerates for the title, cell
     * layout and state view.
     */
    public static final class AdsViewHolder extends RecyclerView.ViewHolder
    {
        private final ImageView iconView;
        private final TextView titleView;
        private final RelativeLayout cellLayout;
        private final ImageView adsStateView;

        public AdsViewHolder(View itemView)
        {
            super(itemView);

            Intrinsics.checkParameterIsNotNull(itemView, "itemView");

            this.titleView = itemView.findViewById(R.id.radioTitle);
            this.iconView = itemView.findViewById(R.id.icon_img);
            this.cellLayout = itemView.findViewById(R.id.cellLayout);
            this.adsStateView = itemView.findViewById(R.id.adsStateImg);
        }

        public final TextView getTitleView()
        {
            return this.titleView;
        }

        public final ImageView getIconView()
        {
            return this.iconView;
        }

        public final RelativeLayout getCellLayout()
        {
            return this.cellLayout;
        }

        public final ImageView getAdsStateView()
        {
            return this.adsStateView;
        }
    }
}
