/*
 * Tests the home screen's start-up work: the first-launch guide, the version check that offers or
 * forces an update, UpdateService fetching the package and handing it to the installer, location
 * requests across screen changes, and the banner carousel. The public static helpers set the
 * version the package manager reports, wait for a titled dialog or a started service, and close
 * the guide, so other tests can reuse them. Host.anyNetwork is called after every test, including
 * the one that calls Host.tlsOnly.
 */
package com.caldenex.drug.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.caldenex.drug.Host;
import com.caldenex.drug.R;
import com.caldenex.drug.Screens;
import com.caldenex.drug.ui.medicine.AllProductionActivity;
import com.caldenex.drug.ui.notification.UpdateService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The url extra of the started UpdateService must equal this address.
     */
    static final String PACKAGE_URL = "http://download.drugapp.example/drug-1.1.apk";

    /** The installed version the app reports (the stand-in's latest is 1.1, forced below 1.0). */
    public static void installedVersion(String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes NAME into the package info held by the shadow package manager, so later reads of
        // this package's versionName see it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
    }

    /** Waits for the shown alert whose title is TITLE. */
    public static AlertDialog dialogTitled(String title) {
        // All three conditions must hold: a dialog exists, it is still showing, and its title
        // matches. String.valueOf turns a null title into "null", so the comparison cannot throw.
        assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Swipes to the guide's page with the done button and presses it; the update check follows. */
    public static void closeGuide(HomeActivity home) {
        ((ViewPager) home.findViewById(R.id.home_guide_layout)).setCurrentItem(4, false);
        // Page index 4 is the fifth of the guide's six pages. It is selected without animation so
        // the done button can be pressed at once. The guide must be GONE straight after the click,
        // with no wait.
        home.findViewById(R.id.guide_press).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.home_guide_layout).getVisibility());
    }

    /** Waits for the next start of service TYPE, skipping others. */
    public static Intent startedService(Class<?> type) {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda store the match, because captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        assertTrue(Host.runUntil(() -> {
            // Takes started services from the queue one at a time until one matches TYPE. Services
            // that don't match are consumed, so a later call cannot find them.
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** Runs UpdateService as SERVICE starts it; returns the installer it opens once the package is in. */
    public static Intent installer(Intent service) {
        Application app = RuntimeEnvironment.getApplication();
        // a restart by the system would bring no intent, so the service asks for none
        assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(UpdateService.class, service).create().get()
                .onStartCommand(service, 0, 1));
        assertTrue(Host.runUntil(() -> {
            // Peeking leaves the queue as it is, but only its head is examined. Any other activity
            // started ahead of the VIEW intent would keep this condition false.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        }));
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer intent must carry the MIME type of an Android package archive.
        assertEquals("application/vnd.android.package-archive", install.getType());
        return install;
    }

    @After
    public void anyNetwork() {
        Host.anyNetwork();
    }

    @Test
    public void firstLaunchShowsGuideAndEveryLaunchChecksForUpdate() throws Exception {
        Host.touchMode();
        installedVersion("1.1");
        // This build must show the guide with six pages. It has to be closed before any update or
        // GPS dialog is expected.
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager guide = (ViewPager) first.findViewById(R.id.home_guide_layout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(6, guide.getAdapter().getCount());
        closeGuide(first);
        // the current version: no update dialog, the check goes on to the GPS prompt
        assertTrue(Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("GPS")));
        // Every AlertDialog shown so far is checked, not just the latest, so an update dialog left
        // under the GPS prompt still fails the test.
        for (AlertDialog d : ShadowAlertDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog).map(d -> (AlertDialog) d).toArray(AlertDialog[]::new)) {
            assertFalse("新版本".equals(String.valueOf(shadowOf(d).getTitle())));
        }

        // Dropping the reported version to 1.0 makes the second launch see an older install. Its
        // guide is expected to be GONE.
        installedVersion("1.0");
        HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.home_guide_layout).getVisibility());
        AlertDialog update = dialogTitled("新版本");
        assertEquals("残忍拒绝", update.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("马上更新", update.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Accepting the update must start UpdateService, which startedService then finds among the
        // started services.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent service = startedService(UpdateService.class);
        assertEquals(PACKAGE_URL, service.getStringExtra("url"));

        // the service downloads the package to the app's own files and hands it to the installer
        Intent install = installer(service);
        // The downloaded file must sit directly in the app's files directory, which is checked
        // through the parent of the data URI's path.
        assertEquals(app.getFilesDir(), new File(install.getData().getPath()).getParentFile());
        // The whole file is decoded as UTF-8 and compared exactly, trailing newline included.
        assertEquals("placeholder update package\n",
                new String(Files.readAllBytes(Paths.get(install.getData().getPath())), "UTF-8"));
    }

    @Test
    public void versionBelowTheMinimumGetsTheForcedDialog() throws Exception {
        // The test expects 0.9 to fall below the minimum version the check enforces, which makes
        // the dialog non-cancelable with an exit button.
        installedVersion("0.9");
        Host.tlsOnly();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        closeGuide(home);
        AlertDialog forced = dialogTitled("新版本");
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals("退出", forced.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // isFinishing is passed as a condition, because the finish may happen after the click
        // returns.
        assertTrue(Host.runUntil(home::isFinishing));
    }

    @Test
    public void locationUpdatesStopWithTheScreensAndStartAgainWithThem() {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled before the screen starts, so location requests can be
        // registered on them.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.home_all_products).performClick();
        // The intent comes from Screens.next(). This second screen is paused and stopped, and then
        // home goes through stop, start and resume.
        Robolectric.buildActivity(AllProductionActivity.class, Screens.next()).setup().pause().stop();
        home.pause().stop().start().resume();
        // After leaving and coming back, exactly one request must be registered on the network
        // provider, so an extra or missing request fails.
        assertEquals(1, shadowOf(location).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void bannerShowsServerBannersAndATapOpensItsPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.banner_view_pager);
        // The adapter must hold three banners, and the pager must have created at least one child,
        // before its children are searched.
        assertTrue(Host.runUntil(() -> pager.getAdapter().getCount() == 3 && pager.getChildCount() > 0));
        // The page indicator has one child per banner.
        assertEquals(3, ((LinearLayout) home.findViewById(R.id.banner_page_indicator)).getChildCount());
        NetworkImageView page = null;
        // Only the pages the pager has created are searched, by image URL. Every child is cast to
        // NetworkImageView, so any other child type would throw.
        for (int i = 0; i < pager.getChildCount(); i++) {
            NetworkImageView v = (NetworkImageView) pager.getChildAt(i);
            if ("http://img.drugapp.example/banner/1.png".equals(v.getImageURL())) {
                page = v;
            }
        }
        assertNotNull(page);
        page.performClick();
        // The banner tap must start CommonWebActivity. Its title and loaded URL are then checked
        // against that banner.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), open.getComponent().getClassName());
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, open).setup().get();
        assertEquals("冬季感冒用药指南", ((TextView) web.findViewById(R.id.title_bar_text_view)).getText().toString());
        assertEquals("http://m.drugapp.example/banner/1.html",
                shadowOf((WebView) web.findViewById(R.id.common_webview)).getLastLoadedUrl());
    }
}
