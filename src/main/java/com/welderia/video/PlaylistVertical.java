/*
 * Lays out playlist clips in a vertical list, taking the layout, clip background and clip
 * thumbnail resources from the view's CustomResources attributes, with defaults where they are
 * absent. The constructor passes these to inflateLayout, and addClipButton then builds and numbers
 * the view for each clip.
 */
package com.welderia.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.EmptyListener;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import tv.syrenor.hubblaster.R;

/**
 * Vertical, scrollable playlist viewer.
 */
public class PlaylistVertical extends PlaylistView
{
	/**
	 * One LayoutParams instance, filling both directions, is passed for every clip.
	 */
	private LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	private int layoutResource,backgroundResource,thumbnailResource;

	public PlaylistVertical(Context context)
	{
		this(context, null);
	}

	public PlaylistVertical(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public PlaylistVertical(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// The TypedArray is recycled once the three ids are read; a missing thumbnail attribute
		// yields 0.
		TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.CustomResources, defStyle, 0);
		layoutResource    = styles.getResourceId(R.styleable.CustomResources_layoutResource, R.layout.playlist_vertical);
		thumbnailResource  = styles.getResourceId(R.styleable.CustomResources_clipThumbnail, 0);
		backgroundResource = styles.getResourceId(R.styleable.CustomResources_clipBackground, R.drawable.playvclip_selector);
		styles.recycle();
		inflateLayout(layoutResource, backgroundResource, thumbnailResource);
	}

	/**
	 * Overridden with an empty body, so nothing extra runs at this point.
	 */
	@Override
	protected final void initView()
	{
	}

	/**
	 * The listener is ignored.
	 */
	public void setOnItemCountListener(EmptyListener pListener)
	{
	}

	@Override
	protected final void addClipButton(int pIndex)
	{
		// Ids start at 1000, the offset that PlaylistClip.dispatchDraw subtracts to recover the
		// index.
		createClipView(playlistData.clips.get(pIndex), itemLayoutParams).setId(pIndex + 1000);
	}
}
