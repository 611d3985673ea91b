/*
 * Builds an ad pane at the top of the activity's root layout and switches it between a purchase
 * pane and an ad view inside a ViewFlipper. Setup runs only when InventoryCache.isIdle() is false.
 * Every public method checks the same flag and returns early when it is true, and each also needs
 * the adView or adRequest that createAdView sets. setVisible shows or hides the pane and reposts
 * refreshRunnable, and loadAd schedules an AdLoadTask. updateAdSize fits the flipper to the ad
 * height and recreates and reloads the ad if that height changes during a load. A purchase click
 * starts targetActivity, and onActivityResult recreates the activity when it returns OK.
 */
package android.support.v4;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import tv.syrenor.hubblaster.R;

public final class AdPaneController extends AdListener implements View.OnClickListener, ViewSwitcher.ViewFactory {
	/**
	 * Each constant's index is the ViewFlipper child index that showPane displays: 0 for the
	 * purchase pane, 1 for the ad.
	 */
	enum Pane {
		PANE_PURCHASE(0), PANE_AD(1);
		private int index;
		Pane(int index) {
			this.index = index;
		}
	};
	
	/**
	 * Set to 0 by showPane when it switches to the purchase pane, and reset to -1 before a
	 * size-driven reload.
	 */
	int pendingPane = -1;
	public boolean adLoading = false;
	private Class targetActivity;
	TextSwitcher ownAdSwitcher;
	String[] adIds;
	AdView adView;
	AdRequest adRequest;
	View adContainer;
	Runnable refreshRunnable = new PaneRotateTask(this);
	private final ViewGroup rootLayout;
	private ViewFlipper paneFlipper;
	/**
	 * Ad height in pixels from the previous updateAdSize call; it starts at 0 and is compared with
	 * the new height to detect a change.
	 */
	private int lastAdHeight = 0;
	
	public AdPaneController(Activity activity, String[] adIds, Class targetActivity) {
		rootLayout = activity.findViewById(R.id.rootLayout);
		this.adIds = adIds;
		this.targetActivity = targetActivity;
		
		if (!InventoryCache.isIdle()) {
			// Any throwable during setup is swallowed, so a failed inflate leaves adView or
			// adRequest unset and the public methods return early.
			try {
				if (adView != null) {
					throw new IllegalStateException("adview already exists");
				}
				final View adPane = LayoutInflater.from(rootLayout.getContext()).inflate(R.layout.adlayout, rootLayout, false);
				// Index 0 places the pane before the root layout's other children.
				rootLayout.addView(adPane, 0, new LinearLayoutCompat.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				this.adContainer = adPane;
				this.paneFlipper = adPane.findViewById(R.id.adFlipper);
				this.ownAdSwitcher = adPane.findViewById(R.id.txtOwnAd);
				this.ownAdSwitcher.setFactory(this);
				View purchaseButton = adPane.findViewById(R.id.btnPurchase);
				if (purchaseButton != null) {
					purchaseButton.setOnClickListener(this);
					purchaseButton.setOnLongClickListener(null);
				}
				createAdView();
			} catch (Throwable e) {

			}
			// The pane starts hidden even after a successful setup; setVisible(true) shows it.
			if (this.adContainer != null)
				this.adContainer.setVisibility(View.GONE);
		}
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode) {
		// 0x2684 is the request code onClick passes to startActivityForResult, so only an OK
		// result from targetActivity recreates the activity.
		if (requestCode == 0x2684 && resultCode == Activity.RESULT_OK) {
			activity.recreate();
		}
	}
	
	void showPane(Pane pane) {
		// Only a real switch updates the flipper and pendingPane; asking for the pane already
		// shown does nothing.
		boolean changed = this.paneFlipper.getDisplayedChild() != pane.index;
	    if(changed) {
		    paneFlipper.setDisplayedChild(pane.index);
		    if(pane == Pane.PANE_PURCHASE) {
		    	this.pendingPane = 0;
		    }
	    }
	}
	
	private void createAdView() {
        // A previous ad view is paused, destroyed and removed first, so the flipper never holds
        // two of them.
        if (this.adView != null) {
            this.adView.pause();
            this.adView.destroy();
            this.paneFlipper.removeView(this.adView);
        }
        
        this.adView = (AdView) LayoutInflater.from(this.paneFlipper.getContext()).inflate(R.layout.adview, paneFlipper, false);
        this.paneFlipper.addView(this.adView);
        // The new ad starts hidden, and the request built here is used only through loadAd.
        this.adView.setVisibility(View.GONE);
        this.adRequest = new AdRequest.Builder()
        				.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
        				.build();
        this.adView.setAdListener(this);
        // Passing false keeps updateAdSize from calling back into createAdView, which would
        // otherwise recurse.
        this.updateAdSize(false);
	}
	
	public final void loadAd() {
		if(InventoryCache.isIdle()) {
			return;
		}
		if (this.adRequest == null) {
			return;
		}
		
		this.adLoading = true;
		// The load runs 50 ms later from the ad view's message queue, and any throwable from
		// AdLoadTask is swallowed.
		this.adView.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				try {
					if(adView!=null){
					new AdLoadTask(AdPaneController.this).run();
					}
				} catch(Throwable e) {
				}
			}
		}, 50);
		
	}
	
	 public final void setVisible(boolean visible) {
		 if(InventoryCache.isIdle()) {
			return;
		}
		 
		if(adView == null) {
			return;
		}
	    
		if (visible) {
			showPane(Pane.PANE_PURCHASE);
			adView.resume();
			adContainer.setVisibility(View.VISIBLE);
			// Removing before posting keeps repeated setVisible(true) calls from queuing duplicate
			// refreshRunnable posts.
			adContainer.removeCallbacks(this.refreshRunnable);
			adContainer.post(refreshRunnable);
		} else {
			adView.pause();
			
			adContainer.setVisibility(View.GONE);
			
			// Hiding cancels any pending refreshRunnable.
			adContainer.removeCallbacks(this.refreshRunnable);
		}
	}
	 
	 public final void updateAdSize(boolean animate) {
		 final AdView view = this.adView;
		 if(view!=null){
			 // The height comes from the ad's AdSize converted to pixels for this context, and the
			 // flipper is sized to match.
			 final int height =  view.getAdSize().getHeightInPixels(view.getContext());
			 LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.paneFlipper.getLayoutParams();
			 layoutParams.height = height;
			 this.paneFlipper.setLayoutParams(layoutParams);
			 // recreate the ad when its height changed while loading
			 if(this.adLoading && animate && lastAdHeight!=height){
				 // Example: a load running with animate true, lastAdHeight 50 and a new height of
				 // 90 recreates the ad, shows the purchase pane and reloads, after which
				 // lastAdHeight becomes 90.
				 this.createAdView();
				 pendingPane = -1;
				 this.showPane(Pane.PANE_PURCHASE);
				 this.loadAd();
			 }
			 lastAdHeight = height;
		 }
	 }

	@Override
	public final View makeView() {
		// The TextSwitcher calls this for each of its views; the view is inflated unattached
		// because the switcher adds it itself.
		return LayoutInflater.from(this.adContainer.getContext()).inflate(R.layout.adreclamo, this.ownAdSwitcher, false);
	}
	
	@Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public final void onAdLoaded () {
		super.onAdLoaded();
    }

	@Override
	public final void onClick(View view) {
		if(targetActivity != null) {
			Intent intent = new Intent(view.getContext(), targetActivity);
			((Activity) view.getContext()).startActivityForResult(intent, 0x2684);
		}
	}
}
