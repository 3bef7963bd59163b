/*
 * Binds station tiles from its own copy of the Audio items; setItems swaps the copy and redraws
 * every tile. Each bind reads the item's metadata to show or hide the getLc and getBr lines, lets
 * non-null getCt text take over the first of them, and loads the logo with Picasso through one
 * shared rounded transformation. A tap reaches the holder, which calls the listener set through
 * setListener.
 */
package com.quanolor.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanolor.activities.R;
import com.quanolor.model.Audio;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Radio station tiles, for the radio grid and the home screen's genre rows. A metadata value of -1,
 * or no metadata at all, hides its view, and clicks go to the listener with the adapter position
 * and the logo view.
 */
public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.RadioViewHolder>
{
	private OnItemClickListener listener;

	public void setListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position, ImageView v);
	}

	private Transformation imageTransformation;
	private Activity activity;

	/**
	 * Package-visible; always a copy made by this class, never the caller's list.
	 */
	List<Audio> items;

	public RadioAdapter(Activity activity, List<Audio> items)
	{
		this.activity = activity;
		// Copies the list so that later changes to the caller's list don't reach the adapter
		// without a notify.
		this.items = new ArrayList<>(items);
		// One rounded transformation, built once and shared by every logo load.
		imageTransformation = new RoundedTransformationBuilder()
                .borderColor(Color.LTGRAY)
                .borderWidthDp(1)
                .cornerRadiusDp(25)
                .oval(false)
                .build();
	}

	public void setItems(List<Audio> items)
	{
		// A null list is ignored and the current items stay.
		if (items != null)
		{
			this.items = new ArrayList<Audio>(items);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

    /**
     * Ids equal positions, so an id does not follow an item that moves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
	public RadioViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
	{
		final View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_view_item, null);
		return new RadioViewHolder(inflatedView);
	}

	@Override
	public void onBindViewHolder(RadioViewHolder holder, int position)
	{
		// Every branch below sets the visibility of both text lines and an image, so a recycled
		// tile keeps nothing from the item it showed before.
		holder.title.setText(items.get(position).getTitle());
		if (items.get(position).getMetadata() != null)
		{
			// For example a getLc of 120 shows "120 listeners" and a getBr of 128 shows "128kbps";
			// -1 hides the line.
			if (items.get(position).getMetadata().getLc() != -1)
			{
				holder.listeners.setVisibility(View.VISIBLE);
				holder.listeners.setText(items.get(position).getMetadata().getLc() + " listeners");
			}
			else
				holder.listeners.setVisibility(View.GONE);

			if (items.get(position).getMetadata().getBr() != -1)
			{
				holder.bitrate.setVisibility(View.VISIBLE);
				holder.bitrate.setText(items.get(position).getMetadata().getBr() + "kbps");
			}
			else
				holder.bitrate.setVisibility(View.GONE);

			// Uses the same listeners view as the count above and runs after it: non-null text
			// replaces the count, and null leaves the count as set above.
			if (items.get(position).getMetadata().getCt() != null)
			{
				holder.listeners.setVisibility(View.VISIBLE);
				holder.listeners.setText(items.get(position).getMetadata().getCt());
			}

			// With no logo, the fallback drawable is set directly and nothing is loaded.
			if (items.get(position).getMetadata().getLogo() == null)
				holder.image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.fallback));
			else
				Picasso.with(activity)
						.load(items.get(position).getMetadata().getLogo())
						.placeholder(R.drawable.fallback)
						.error(R.drawable.fallback)
						.fit()
						.transform(imageTransformation)
						.into(holder.image);
		}
		else
		{
			// Without metadata the tile shows only its title and the fallback image.
			holder.listeners.setVisibility(View.GONE);
			holder.bitrate.setVisibility(View.GONE);
			holder.image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.fallback));
		}
	}

	public class RadioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

		private TextView title;
		private TextView listeners;
		private TextView bitrate;
		private ImageView image;

		public RadioViewHolder(View itemView)
		{
			super(itemView);
			// The logo view is kept so that onClick can hand it to the listener along with the
			// position.
			image = itemView.findViewById(R.id.ivRadio);
			title = itemView.findViewById(R.id.tvRadioName);
			listeners = itemView.findViewById(R.id.tvRadioListeners);
			bitrate = itemView.findViewById(R.id.tvRadioBitrate);
            itemView.setOnClickListener(this);
		}

        @Override
        public void onClick(View v) {
            // setListener must have been called before any click. The position is
            // RecyclerView.NO_POSITION if the item has left the adapter.
            listener.onItemClick(getAdapterPosition(), image);
        }
    }
}
