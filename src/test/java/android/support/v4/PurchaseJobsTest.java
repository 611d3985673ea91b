package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import tv.syrenor.beamfu.Buyer;
import tv.syrenor.beamfu.Launcher;
import tv.syrenor.beamfu.Main;
import tv.syrenor.beamfu.Server;
import tv.syrenor.hubblaster.R;

/**
 * The ads pane on the host screen and the remove-ads purchase (Buyer) behind its button.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {

    private static final String PRODUCT = "beamfu_remove_ads";

    private Application app;
    private ActivityController<Server> serverController;
    private ShadowActivity.IntentForResult buy;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowContentResolver.registerProviderInternal("media", new EmptyMediaStore());
        BluetoothManager.wasRunning = false;
    }

    @After
    public void tearDown() {
        if (serverController != null && !serverController.get().isDestroyed()) {
            serverController.pause().stop().destroy();
        }
        pn.a.setOwnedForTest(PRODUCT, false);
        PurchaseCentral.storeUnavailable = false;
        InventoryCache.instance = null;
        idle(0);
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle(0);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * The app's start: Launcher's checks open the lobby and Launcher is gone; the lobby taps start and
     * the Server is built from the intent it starts.
     */
    private Server startParty() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        idle(3);
        Intent lobby = shadowOf(app).getNextStartedActivity();
        launcher.pause().stop().destroy();
        Main main = Robolectric.buildActivity(Main.class, lobby).setup().get();
        ((EditText) main.findViewById(R.id.txtParty)).setText("Party");
        main.findViewById(R.id.btnStart).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        serverController = Robolectric.buildActivity(Server.class, intent).setup();
        return serverController.get();
    }

    /**
     * Whether the own-ad switcher holds the message. (Robolectric's ViewAnimator shadow keeps its own
     * displayed child, so TextSwitcher writes every text into the same child: the test looks at both.)
     */
    private static boolean shows(Activity host, int message) {
        TextSwitcher messages = (TextSwitcher) host.findViewById(R.id.txtOwnAd);
        String text = Html.fromHtml(AdConstants.adMessages[message]).toString();
        for (int i = 0; i < messages.getChildCount(); i++) {
            if (text.equals(((TextView) messages.getChildAt(i)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** The host's remove-ads button, and the Buyer built from the intent it starts (the host is stopped meanwhile). */
    private ActivityController<Buyer> openBuyer(Server server) {
        server.findViewById(R.id.btnPurchase).performClick();
        buy = shadowOf(server).getNextStartedActivityForResult();
        assertEquals(0x2684, buy.requestCode);
        serverController.pause().stop();
        return Robolectric.buildActivity(Buyer.class, buy.intent).setup();
    }

    /**
     * After its splash Buyer can't check the purchase yet; "Try again" asks the store, which first asks
     * for a Google sign-in: the sign-in screen the app opens answers after a while (the stand-in signs in
     * its one account).
     */
    private static void tryAgainAndSignIn(Buyer buyer) throws InterruptedException {
        idle(3);
        assertEquals(buyer.getString(R.string.str_check_playstore_buy), ((TextView) buyer.findViewById(R.id.txtPage)).getText().toString());
        assertEquals(buyer.getString(R.string.str_check_go), ((TextView) buyer.findViewById(R.id.btnPage)).getText().toString());
        buyer.findViewById(R.id.btnPage).performClick();
        assertEquals(View.GONE, buyer.findViewById(R.id.txtPageSplash).getVisibility());
        await(() -> shadowOf(buyer).peekNextStartedActivityForResult().requestCode == 3433);
        ShadowActivity.IntentForResult signIn = shadowOf(buyer).getNextStartedActivityForResult();
        idle(3);
        shadowOf(buyer).receiveResult(signIn.intent, Activity.RESULT_OK, null);
    }

    /** Back on the host with Buyer's result, as Android hands it over. */
    private void backToHost(ActivityController<Buyer> buyer) {
        buyer.pause().stop().destroy();
        shadowOf(serverController.get()).receiveResult(buy.intent, shadowOf(buyer.get()).getResultCode(), shadowOf(buyer.get()).getResultIntent());
        idle(0);
        serverController.start().resume();
        idle(1);
    }

    // J16
    @Test
    public void theHostsAdPaneRotatesItsMessagesAndTheAdAndOffersBuyer() throws Exception {
        Server server = startParty();
        idle(1);

        ViewGroup root = (ViewGroup) server.findViewById(R.id.rootLayout);
        ViewFlipper flipper = (ViewFlipper) server.findViewById(R.id.adFlipper);
        View pane = root.getChildAt(0);
        assertSame(pane, flipper.getParent());
        assertEquals(View.VISIBLE, pane.getVisibility());
        assertEquals(0, flipper.getDisplayedChild());
        assertTrue(shows(server, 0));
        idle(10);
        assertTrue(shows(server, 1));
        idle(10);
        assertTrue(shows(server, 2));
        assertEquals(0, flipper.getDisplayedChild());
        // then the ad view (the stand-in loads no ad)
        idle(10);
        assertEquals(1, flipper.getDisplayedChild());
        AdView ad = (AdView) flipper.getCurrentView();

        // hidden while the host is stopped, shown again with the own messages on return
        serverController.pause().stop();
        assertEquals(View.GONE, pane.getVisibility());
        serverController.start().resume();
        idle(1);
        assertEquals(View.VISIBLE, pane.getVisibility());
        assertEquals(0, flipper.getDisplayedChild());

        // rotation sizes the pane to the ad (squeezed by the test first); the ad's height is the
        // same, so the ad view is kept
        flipper.getLayoutParams().height = 1;
        RuntimeEnvironment.setQualifiers("+land");
        serverController.configurationChange();
        idle(1);
        assertEquals(AdSize.BANNER.getHeightInPixels(server), flipper.getLayoutParams().height);
        assertSame(ad, flipper.getChildAt(1));

        server.findViewById(R.id.btnPurchase).performClick();
        ShadowActivity.IntentForResult buy = shadowOf(server).getNextStartedActivityForResult();
        assertEquals(Buyer.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals(0x2684, buy.requestCode);
    }

    // J42
    @Test
    public void buyerAsksTheStoreOffersTheItemAndUnlocksNothingWhileTheStoreListsNothing() throws Exception {
        Server server = startParty();
        idle(1);
        ActivityController<Buyer> buyer = openBuyer(server);
        assertEquals(View.GONE, buyer.get().findViewById(R.id.flipper).getVisibility());
        tryAgainAndSignIn(buyer.get());

        // the store lists what the user owns: nothing, so the buy flow starts; the stand-in's store
        // offers no purchase screen and Buyer stays
        await(InventoryCache::hasCache);
        Thread.sleep(200);
        idle(1);
        assertNull(shadowOf(buyer.get()).getLastIntentSenderRequest());
        assertFalse(buyer.get().isFinishing());

        // the user leaves Buyer: nothing is unlocked, the host keeps its pane
        buyer.get().onBackPressed();
        assertTrue(buyer.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buyer.get()).getResultCode());
        backToHost(buyer);
        assertSame(server, serverController.get());
        assertEquals(View.VISIBLE, ((View) server.findViewById(R.id.adFlipper).getParent()).getVisibility());
    }

    @Test
    public void anOwnedItemReturnsOkAndTheHostComesBackWithoutAds() throws Exception {
        Server server = startParty();
        idle(1);

        // a first Buyer is left at once; the next one gets the store's answers
        ActivityController<Buyer> first = openBuyer(server);
        idle(3);
        first.get().onBackPressed();
        backToHost(first);
        assertSame(server, serverController.get());

        pn.a.setOwnedForTest(PRODUCT, true);
        ActivityController<Buyer> buyer = openBuyer(server);
        tryAgainAndSignIn(buyer.get());
        await(buyer.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(buyer.get()).getResultCode());

        backToHost(buyer);
        assertNotSame(server, serverController.get());
        assertNull(serverController.get().findViewById(R.id.adFlipper));
    }

    @Test
    public void withoutTheStoreBuyerShowsItsErrorAndClosesUnpaid() {
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        AppHelper.setToastLayout(0);
        Buyer buyer = Robolectric.buildActivity(Buyer.class).setup().get();
        idle(3);
        assertEquals("Google Applications not installed!", ShadowToast.getTextOfLatestToast());
        assertTrue(buyer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(buyer).getResultCode());
    }
}
