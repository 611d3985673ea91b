/*
 * Turns a row of tab buttons into a selector for a ViewFlipper. Each child's tag is a
 * comma-separated string of integers, and its first number is the flipper page that the tab shows.
 * Clicks and long clicks reach listener objects built with this view. Selection then runs through
 * selectAndNotify or selectTab into selectChild, which reads the tag and passes the page to
 * applyTabSelection. That method marks the child selected, picks slide animations by comparing
 * indices, records previousIndex and flips the page. selectedIndex starts at -1, so any first
 * child selection counts as a change.
 */
package com.welderia.gui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.SelectClickListener;
import android.support.v4.SelectLongClickListener;
import android.support.v4.SelectRefreshTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import tv.syrenor.hubblaster.R;

public class ButtonFlipperSelect extends LinearLayout
{
	public interface OnTabSelectionListener
	{
		public void onTabSelected(int[] args);
	}

	private static final LayoutParams tabLp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
	private int flipperId;
	private OnTabSelectionListener tabListener;
	private boolean longClicksDetached;
	private boolean refocusAllowed;
	private int previousIndex;
	private int selectedIndex;
	private ViewFlipper targetFlipper;
	private View.OnClickListener tabClickListener;
	private View.OnLongClickListener tabLongClickListener;
	private Animation leftInAnim;
	private Animation leftOutAnim;
	private Animation rightInAnim;
	private Animation rightOutAnim;
	
		
	public ButtonFlipperSelect(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public ButtonFlipperSelect(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
		
		// -1 means that no tab has been applied through applyTabSelection yet.
		selectedIndex = -1;
		previousIndex = -1;
		longClicksDetached = false;
		refocusAllowed = false;
		flipperId = R.id.flipper;
		targetFlipper = null;
		tabClickListener = new SelectClickListener(this);
		tabLongClickListener = new SelectLongClickListener(this);
		
		// With no attributes, the flipper id stays R.id.flipper and all four animations stay null,
		// so an animated switch shows no animation.
		if (attrs != null)
		{
			// Load attributes
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ButtonFlipper, 0, 0);						

			// Retrieve custom fields
			flipperId = a.getResourceId(R.styleable.ButtonFlipper_flipperId, R.id.flipper);
			int leftInId = a.getResourceId(R.styleable.ButtonFlipper_animLeftIn, 0);
			int leftOutId = a.getResourceId(R.styleable.ButtonFlipper_animLeftOut, 0);
			int rightInId = a.getResourceId(R.styleable.ButtonFlipper_animRightIn, 0);
			int rightOutId = a.getResourceId(R.styleable.ButtonFlipper_animRightOut, 0);
			
			Context ctx = getContext();
			// Only the left-in id decides whether animations load, and then all four are loaded,
			// so the four attributes have to be given together.
			if (leftInId > 0)
			{
				leftInAnim = AnimationUtils.loadAnimation(ctx, leftInId);
				leftOutAnim = AnimationUtils.loadAnimation(ctx, leftOutId);
				rightInAnim = AnimationUtils.loadAnimation(ctx, rightInId);
				rightOutAnim = AnimationUtils.loadAnimation(ctx, rightOutId);
			}
			else
			{
				leftInAnim = leftOutAnim = rightInAnim = rightOutAnim = null;
			}
			
			// Must be the last function always followed by recycle().
			a.recycle();
		}
	}
	
	public static int getSelectedIndex(ButtonFlipperSelect view)
	{
		return view.selectedIndex;
	}

	/**
	 * Compares by reference against direct children only, so a view nested deeper, or one that is
	 * not a child, gives -1.
	 */
	public static int indexOfView(ButtonFlipperSelect view, View v)
	{
		int index = -1;

		for (int i = 0, n = view.getChildCount(); i < n; ++i)
		{
			if (v == view.getChildAt(i))
			{
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * With no listener, this only selects. With long clicks detached, a long click sends the
	 * parsed tag to the listener and leaves the page alone. Otherwise a task holding the tag is
	 * posted 25 ms later, and only if the selection changed or a refocus was allowed.
	 */
	public static void selectAndNotify(ButtonFlipperSelect view, int index, boolean animate, boolean longClick)
	{
		int[] taguri = parseTag(view.getChildAt(index));

		if (view.tabListener != null)
		{
			if (view.longClicksDetached && longClick)
			{
				view.tabListener.onTabSelected(taguri);
			}
			else
			{
				if (view.selectChild(index, animate))
				{
					view.postDelayed(new SelectRefreshTask(view, taguri), 25);
				}
			}
		}
		else
		{
			view.selectChild(index, animate);
		}
	}

	/**
	 * Returns whether the listener should be told. The child's selected look is set first, even if
	 * no flipper is found. Reselecting the current index notifies only when refocus is allowed.
	 * Any exception is swallowed, and the result is whatever notify held at that point.
	 */
	private boolean applyTabSelection(int index, int page, boolean animate)
	{
		boolean notify = false;
		
		setSelectedStateForIndex(index);

		try
		{
			ViewFlipper vf = getFlipper();
			if (vf != null)
			{
				if (index == selectedIndex)
				{
					if (refocusAllowed)
					{
						previousIndex = selectedIndex;
					}
					
					notify = refocusAllowed;
				}
				else
				{
					if (animate)
					{
						// For example, going from tab 1 to tab 3 slides the new page in from the
						// right and the old one out to the left; going back reverses this.
						if (index > selectedIndex)
						{
							vf.setInAnimation(rightInAnim);
							vf.setOutAnimation(leftOutAnim);
						}
						else if (index < selectedIndex)
						{
							vf.setInAnimation(leftInAnim);
							vf.setOutAnimation(rightOutAnim);
						}
						else
						{
							return notify;
						}
					}
					else
					{
						vf.setInAnimation(null);
						vf.setOutAnimation(null);
					}

					// previousIndex must be saved before selectedIndex is overwritten.
					previousIndex = selectedIndex;
					selectedIndex = index;
					
					// Two tabs can name the same page, and then the flipper is not reset.
					if (vf.getDisplayedChild() != page)
					{
						vf.setDisplayedChild(page);
					}

					notify = true;
				}
			}
		}
		catch (Exception ex)
		{			
		}

		return notify;
	}

	/**
	 * The tag must be a String whose first field parses as an integer. A wrong tag throws here,
	 * before the try block in applyTabSelection, so the exception reaches the caller. For example,
	 * "2,5" targets page 2.
	 */
	private boolean selectChild(int index, boolean animate)
	{
		String[] taguri = ((String) getChildAt(index).getTag()).split(",");

		int targetPage = Integer.valueOf(taguri[0]);

		if (taguri.length > 1)
		{
			Integer.valueOf(taguri[1]);
		}

		return applyTabSelection(index, targetPage, animate);
	}
	
	/**
	 * Always yields three numbers, with -1 for missing fields: "4" gives {4, -1, -1} and "4,1,7"
	 * gives {4, 1, 7}.
	 */
	private static int[] parseTag(View v)
	{
		int[] taguri = null;
		String tag = (String) v.getTag();
		
		if (v != null)
		{
			String[] tab = tag.split(",");

			taguri = new int[]
			{
				Integer.valueOf(tab[0]), (tab.length > 1) ? Integer.valueOf(tab[1]) : -1, (tab.length > 2) ? Integer.valueOf(tab[2]) : -1
			};
		}

		return taguri;
	}
	
	public static int getPreviousIndex(ButtonFlipperSelect view)
	{
		return view.previousIndex;
	}

	public static OnTabSelectionListener getTabListener(ButtonFlipperSelect view)
	{
		return view.tabListener;
	}
	
	/**
	 * Always animates, and notifies the listener at once rather than through the delayed task. The
	 * long-click detach setting plays no part here.
	 */
	public final void selectTab(int index)
	{
		int[] taguri = parseTag(getChildAt(index));

		if (selectChild(index, true))
		{
			if (tabListener != null)
			{
				tabListener.onTabSelected(taguri);
			}
		}
	}

	public ViewFlipper getFlipper()
	{
		// A flipper set directly wins. Otherwise the id is looked up in the parent on every call,
		// so the parent must be a ViewGroup; a null result makes selection change only the
		// highlight.
		return targetFlipper != null ? targetFlipper : (ViewFlipper) ((ViewGroup) getParent()).findViewById(flipperId);
	}

	public int getSelectedTab()
	{
		return selectedIndex;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		Context ctx = getContext();
		int n = getChildCount();
		
		for (int i = 0; i < n; ++i)
		{
			try
			{
				View v = getChildAt(i);
				// Only Button and ImageButton children become clickable tabs; other children stay
				// passive.
				if (v instanceof Button || v instanceof ImageButton)
				{
					v.setOnClickListener(tabClickListener);
					v.setOnLongClickListener(tabLongClickListener);
				}
			}
			catch (Exception ex)
			{
				
			}
		}
		
		// This only highlights child 0; selectedIndex stays -1 until a tab is applied.
		setSelectedStateForIndex(0);
	}

	public void setLongClicksDetached(boolean detached)
	{
		longClicksDetached = detached;
	}

	public void setOnTabSelectionListener(OnTabSelectionListener listener)
	{
		tabListener = listener;
	}
	
	public void setRefocusAllowed(boolean allowed)
	{
		refocusAllowed = allowed;
	}
	
	public void setSelectedStateForIndex(int index)
	{
		for (int i = 0, n = getChildCount(); i < n; ++i)
		{
			getChildAt(i).setSelected(i == index);
		}
	}

	/**
	 * Matches the whole tag string exactly. Children without a tag keep their current state.
	 */
	public void setSelectedStateForTag(String tag)
	{
		for (int i = 0, n = getChildCount(); i < n; ++i)
		{
			View v = getChildAt(i);
			String vt = (String) v.getTag();

			if (vt != null)
			{
				v.setSelected(vt.equals(tag));
			}
		}
	}
	
	/**
	 * The id is used only while no flipper reference has been set.
	 */
	public void setTargetViewFlipper(int id)
	{
		flipperId = id;
	}
	
	public void setTargetViewFlipper(ViewFlipper flipper)
	{
		targetFlipper = flipper;
	}
}
