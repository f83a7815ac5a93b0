/*
 * Shows a list of ChannelData entries in a RecyclerView using cell_channels cells held in
 * ChannelViewHolder. Binding writes the title and genre, picks the cell background by whether the
 * channel is playing, and loads the image URL through Glide. It also wires two callbacks to the
 * OnCellSelectListener: a cell click that selects the channel and a checkbox that toggles its
 * favourite state. The adapter only reports these events with the bound position and never changes
 * the list or the playing and favour flags itself. The listener must update the data and refresh
 * the list for a cell to change.
 */
package com.valrivia.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valrivia.R;
import com.valrivia.datas.ChannelData;

import java.util.List;

public final class ChannelsAdapter extends RecyclerView.Adapter
{
    private final Context context;
    private final List<ChannelData> channels;
    private final OnCellSelectListener onCellSelectListener;

    /**
     * Only list and onCellSelect are null-checked. context is stored as given, and the click
     * handler below tests it for null before reporting.
     */
    public ChannelsAdapter(final Context context, final List<ChannelData> list, final OnCellSelectListener onCellSelect)
    {
        super();

        Intrinsics.checkParameterIsNotNull(list, "list");
        Intrinsics.checkParameterIsNotNull(onCellSelect, "onCellSelect");

        this.context = context;
        this.channels = list;
        this.onCellSelectListener = onCellSelect;
    }

    public final Context getContext()
    {
        return this.context;
    }

    public final OnCellSelectListener getOnCellSelect()
    {
        return this.onCellSelectListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i)
    {
        return createChannelViewHolder(group, i);
    }

    public ChannelViewHolder createChannelViewHolder(final ViewGroup parent, final int viewType)
    {
        View view = LayoutInflater.from(parent != null ? parent.getContext() : null).inflate(R.layout.cell_channels, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ChannelViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindChannel((ChannelViewHolder) holder, position);
    }

    public void bindChannel(ChannelViewHolder holder, final int position)
    {
        // final so the listeners created below capture this exact entry and position.
        final ChannelData channel = channels.get(position);

        if (holder != null)
        {
            TextView title = holder.getTitleView();
            Intrinsics.checkExpressionValueIsNotNull(title, "title");
            title.setText(channel.getTitle());

            TextView genreTet = holder.getGenreView();
            Intrinsics.checkExpressionValueIsNotNull(genreTet, "genreTet");
            genreTet.setText(channel.getGenre());

            // Playing cells get bt_whtie_cl and others bt_white. The else branch matters because a
            // recycled cell may still carry the playing background.
            if (channel.getPlaying())
            {
                holder.getCellLayout().setBackgroundResource(R.drawable.bt_whtie_cl);
            }
            else
            {
                holder.getCellLayout().setBackgroundResource(R.drawable.bt_white);
            }

            holder.getCellLayout().setOnClickListener(null);
            // Replaces any listener left from the previous bind of this recycled cell.
            holder.getCellLayout().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View it)
                {
                    // A click on the channel already playing is ignored, so onCellSelected fires
                    // only when switching to a different channel. With a null context nothing is
                    // reported.
                    if (getContext() != null && !channel.getPlaying())
                    {
                        System.out.println("---------- onCellClick ----------");
                        getOnCellSelect().onCellSelected(position);
                    }
                }
            });

            // Drop the old listener first so setChecked on a recycled cell doesn't fire it
            holder.getFavorBox().setOnCheckedChangeListener(null);
            CheckBox isFavor = holder.getFavorBox();
            Intrinsics.checkExpressionValueIsNotNull(isFavor, "isFavor");
            // This runs while no listener is attached, so restoring the stored favour state never
            // calls onFavorChanged.
            isFavor.setChecked(channel.getFavor());
            // Reports every user toggle with the new checked state and the position captured at
            // bind time.
            holder.getFavorBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    if (isChecked)
                    {
                        getOnCellSelect().onFavorChanged(true, position);
                    }
                    else
                    {
                        getOnCellSelect().onFavorChanged(false, position);
                    }
                }
            });

            // DiskCacheStrategy.ALL keeps the source and resized bitmaps on disk, and centerCrop
            // fills nationView.
            Glide.with(context).load(channel.getImage_url()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(holder.getNationView());
        }
    }

    /**
     * onCellSelected picks a channel. onFavorChanged carries the checkbox's new state, which is
     * true when the user ticked it.
     */
    public interface OnCellSelectListener
    {
        void onCellSelected(int position);

        void onFavorChanged(boolean favor, int position);
    }

    /**
     * Looks up the five cell views once at creation. bindChannel then asserts that the title,
     * genre and favour box are non-null.
     */
    public static final class ChannelViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView titleView;
        private final TextView genreView;
        private final CheckBox favorBox;
        private final ImageView nationView;
        private final RelativeLayout cellLayout;

        public ChannelViewHolder(View itemView)
        {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            this.titleView = itemView.findViewById(R.id.channelTitle);
            this.favorBox = itemView.findViewById(R.id.favorBt);
            this.nationView = itemView.findViewById(R.id.nation_img);
            this.cellLayout = itemView.findViewById(R.id.cellLayout);
            this.genreView = itemView.findViewById(R.id.genreText);
        }

        public final TextView getTitleView()
        {
            return this.titleView;
        }

        public final CheckBox getFavorBox()
        {
            return this.favorBox;
        }

        public final ImageView getNationView()
        {
            return this.nationView;
        }

        public final RelativeLayout getCellLayout()
        {
            return this.cellLayout;
        }

        public final TextView getGenreView()
        {
            return this.genreView;
        }
    }
}
