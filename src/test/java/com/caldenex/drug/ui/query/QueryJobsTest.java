/*
 * Robolectric tests that drive the question screens end to end: asking a doctor from a medicine or
 * from the home screen, the similar-questions list, the signed-in user's own questions, a
 * question's detail with evaluation and follow-up, a failed picture pick, and thread cleanup when
 * screens are left. Each step builds an activity with start, taps its views, and then reads the
 * intent it launched from the activity's shadow to build the next screen, because Robolectric
 * records started activities rather than running them. Results of activities started for a result
 * are handed back by hand with receiveResult. Dialog text is read through dialogMessage, which
 * dismisses the dialog, so a later check only sees a dialog shown after it.
 */
package com.caldenex.drug.ui.query;

import static com.caldenex.drug.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.caldenex.drug.Host;
import com.caldenex.drug.R;
import com.caldenex.drug.data.gson.SearchQuery;
import com.caldenex.drug.engine.account.Session;
import com.caldenex.drug.engine.account.UserInfo;
import com.caldenex.drug.ui.account.LoginActivity;
import com.caldenex.drug.ui.home.HomeActivity;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshBase;
import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QueryJobsTest {

    /**
     * Runs both before and after every test, so a session set by signIn never leaks into the next
     * test, and network settings changed mid-test, such as Host.tlsOnly, are put back to
     * Host.anyNetwork.
     */
    @Before
    @After
    public void signedOut() throws Exception {
        Host.touchMode();
        Host.anyNetwork();
        Session.defaultSession(RuntimeEnvironment.getApplication()).abolish();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void askADoctorWithPicturesOpensSimilarQuestions() throws Exception {
        // A "medicinename" extra prefills the question box with the name; the first submit then
        // fails the length rule, since the seven-character name is under the ten the dialog asks
        // for.
        SubmitQueryActivity ask = start(SubmitQueryActivity.class,
                new Intent().putExtra("medicinename", "布洛芬缓释胶囊"));
        assertEquals("布洛芬缓释胶囊", text(ask, R.id.submit_query_edit));
        ask.findViewById(R.id.submit_query_submit_btn).performClick();
        assertEquals("问题描述不能少于10个字", dialogMessage());

        // The second route is the home screen's consultant button, whose started intent start
        // retargets at SubmitQueryActivity with setClass.
        HomeActivity home = start(HomeActivity.class, new Intent());
        home.findViewById(R.id.home_consultant).performClick();
        ask = start(SubmitQueryActivity.class, shadowOf(home).getNextStartedActivity());
        // The three submits show the order of checks: an empty box fails first, then a long enough
        // question still fails on the missing age before anything else is checked.
        ask.findViewById(R.id.submit_query_submit_btn).performClick();
        assertEquals("请描述您的问题", dialogMessage());
        String question = "最近膝盖上楼时隐隐作痛，蹲下起来有弹响，需要吃药吗？";
        ((EditText) ask.findViewById(R.id.submit_query_edit)).setText(question);
        ask.findViewById(R.id.submit_query_submit_btn).performClick();
        assertEquals("请选择年龄", dialogMessage());
        fill(ask, question, 3);
        // The third picture's delete control must still be visible after the anonymous box is
        // ticked, so the pictures picked by fill stay attached.
        ask.findViewById(R.id.submit_query_anonymous_checkbox).performClick();
        assertEquals(View.VISIBLE, ask.findViewById(R.id.submit_query_delete_view_3).getVisibility());
        // The submission runs with Host.tlsOnly in force, and anyNetwork is restored only after
        // the screen finishes, so the ask request has to succeed under that setting.
        Host.tlsOnly();
        ask.findViewById(R.id.submit_query_submit_btn).performClick();
        assertTrue(Host.runUntil(ask::isFinishing));
        Host.anyNetwork();
        assertEquals("提问成功，请等待医生回复", ShadowToast.getTextOfLatestToast());

        // On success the ask screen starts the similar-questions list, keyed by the question's
        // first ten characters: "最近膝盖上楼时隐隐作" is characters one to ten of the question.
        Intent similar = shadowOf(ask).getNextStartedActivity();
        assertEquals("最近膝盖上楼时隐隐作", similar.getStringExtra("SearchKeyWord"));
        SimilarQueryListActivity list = start(SimilarQueryListActivity.class, similar);
        PullToRefreshListView rows = list.findViewById(R.id.similar_query_list);
        assertTrue(Host.runUntil(() -> rows.getVisibility() == View.VISIBLE));
        // Position 1 is read as the first question, as position 0 is one of the two extra rows the
        // pull-to-refresh list counts.
        assertEquals(question, row(rows.getAdapter(), 1, R.id.query_list_item_question_text));
        QueryDetailActivity detail = start(QueryDetailActivity.class, click(list, rows.getRefreshableView(), 1));
        ListView replies = detail.findViewById(R.id.query_detail_list);
        assertTrue(Host.runUntil(() -> replies.getCount() == 1));
        View first = replies.getAdapter().getView(0, null, replies);
        // The name line shows the sex and age chosen in fill, and the third image slot holding a
        // .jpg URL shows that all three pictures reached the detail.
        assertEquals("女，30岁", ((TextView) first.findViewById(R.id.query_detail_name_text)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.query_Detail_image_layout).getVisibility());
        assertTrue(((NetworkImageView) first.findViewById(R.id.query_detail_image_3)).getImageURL().endsWith(".jpg"));
    }

    @Test
    public void similarQuestionsPageByFiveUpToFivePagesAndLinkToMyQuestions() throws Exception {
        // Posts 27 questions straight to the ask endpoint, each differing only by its number, so
        // the keyword matches more rows than five pages of five can show.
        for (int i = 1; i <= 27; i++) {
            HttpURLConnection ask = (HttpURLConnection) new URL("http://api.club.example/mobile_app.php?act=Ask")
                    .openConnection();
            ask.setDoOutput(true);
            ask.getOutputStream().write(("sex=1&age=40&con=" + URLEncoder.encode("右侧脚踝扭伤后肿了三天，第" + i + "次问",
                    "UTF-8")).getBytes("UTF-8"));
            assertEquals(200, ask.getResponseCode());
        }
        Intent intent = new Intent().putExtra("SearchKeyWord", "右侧脚踝扭伤后肿了三");
        SimilarQueryListActivity similar = start(SimilarQueryListActivity.class, intent);
        PullToRefreshListView rows = similar.findViewById(R.id.similar_query_list);
        assertTrue(Host.runUntil(() -> rows.getVisibility() == View.VISIBLE));
        // Each page adds five rows: the loop checks 5, 10, 15, 20 and pulls after each, ending at
        // 25 rows; pulling is then disabled although 27 questions match, so the list stops at five
        // pages.
        for (int page = 1; page < 5; page++) {
            // getCount minus 2 leaves out the list's two extra rows, so this compares question
            // rows only.
            assertEquals(page * 5, rows.getAdapter().getCount() - 2);
            assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, rows.getMode());
            Host.pullUp(rows);
            int shown = page * 5 + 5;
            assertTrue(Host.runUntil(() -> rows.getAdapter().getCount() - 2 == shown));
        }
        assertEquals(PullToRefreshBase.Mode.DISABLED, rows.getMode());

        // A similar question opens its detail without the follow-up option, and the QueryId sent
        // must be that of the tapped adapter item.
        Intent detail = click(similar, rows.getRefreshableView(), 3);
        assertEquals(QueryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertFalse(detail.getBooleanExtra("AddQuestionEnable", true));
        assertEquals(((SearchQuery) rows.getAdapter().getItem(3)).getQid(), detail.getStringExtra("QueryId"));

        TextView link = similar.findViewById(R.id.tv_to_myquery);
        // The my-questions link is a ClickableSpan inside the text, so its onClick is called
        // directly instead of clicking the TextView.
        ClickableSpan myQuestions = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0];
        myQuestions.onClick(link);
        AlertDialog needLogin = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先登录", shadowOf(needLogin).getMessage().toString());
        needLogin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled so that the positive button's handler has started the login screen
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(similar).getNextStartedActivity().getComponent().getClassName());
        // After the session holds a user, the same span goes straight to MyQueryActivity without
        // the login dialog.
        signIn();
        myQuestions.onClick(link);
        assertEquals(MyQueryActivity.class.getName(),
                shadowOf(similar).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myQuestionsPageByTenWithTheirStatus() throws Exception {
        signIn();
        ask("手腕腱鞘炎一直疼，贴膏药没有用怎么办", 0);
        ask("小伤口怎么消毒处理？", 0);
        MyQueryActivity mine = openMyQuestions();
        PullToRefreshListView rows = mine.findViewById(R.id.my_query_list);
        assertTrue(Host.runUntil(() -> rows.getVisibility() == View.VISIBLE));
        // The first page holds ten rows although this test asked only two, so paging by ten is
        // checked against the service's data for this user.
        assertEquals(10, rows.getAdapter().getCount() - 2);
        assertEquals("小伤口怎么消毒处理？", row(rows.getAdapter(), 1, R.id.list_item_my_query_question_text));
        assertEquals("已回复", row(rows.getAdapter(), 1, R.id.list_item_my_query_status_text));
        assertEquals("待回复", row(rows.getAdapter(), 2, R.id.list_item_my_query_status_text));
        // Pulls until the list disables pulling; each pull must add rows within Host.runUntil, so
        // a page that brings nothing fails the test instead of looping forever.
        while (rows.getMode() != PullToRefreshBase.Mode.DISABLED) {
            int before = rows.getAdapter().getCount();
            Host.pullUp(rows);
            assertTrue(Host.runUntil(() -> rows.getAdapter().getCount() > before));
        }
        // The last question row sits at count minus 2 because position 0 is an extra row and the
        // final extra row follows the questions.
        int last = rows.getAdapter().getCount() - 2;
        assertEquals("感冒发烧38度5，头痛咽喉痛，吃什么药好？",
                row(rows.getAdapter(), last, R.id.list_item_my_query_question_text));
        assertEquals("已过期", row(rows.getAdapter(), last, R.id.list_item_my_query_status_text));

        // The extras depend on status: the awaiting-reply and the expired questions open without
        // follow-up, while the replied one opens with both follow-up and evaluation.
        Intent noReply = click(mine, rows.getRefreshableView(), 2);
        assertFalse(noReply.getBooleanExtra("AddQuestionEnable", true));
        Intent replied = click(mine, rows.getRefreshableView(), 1);
        assertTrue(replied.getBooleanExtra("AddQuestionEnable", false));
        assertTrue(replied.getBooleanExtra("EvaluateEnable", false));
        assertFalse(click(mine, rows.getRefreshableView(), last).getBooleanExtra("AddQuestionEnable", true));
    }

    @Test
    public void questionDetailEvaluationAndFollowUp() throws Exception {
        signIn();
        ask("小伤口怎么消毒处理？", 3);
        MyQueryActivity mine = openMyQuestions();
        PullToRefreshListView rows = mine.findViewById(R.id.my_query_list);
        assertTrue(Host.runUntil(() -> rows.getVisibility() == View.VISIBLE));
        Intent open = click(mine, rows.getRefreshableView(), 1);
        QueryDetailActivity detail = start(QueryDetailActivity.class, open);
        ListView list = detail.findViewById(R.id.query_detail_list);
        // Two rows are expected: the question itself, drawn with its three pictures, and one
        // doctor's reply.
        assertTrue(Host.runUntil(() -> list.getCount() == 2));
        View question = list.getAdapter().getView(0, null, list);
        assertEquals("小伤口怎么消毒处理？", ((TextView) question.findViewById(R.id.query_detail_content_text)).getText());
        assertEquals(View.VISIBLE, question.findViewById(R.id.query_Detail_image_layout).getVisibility());
        View reply = list.getAdapter().getView(1, null, list);
        assertEquals("医生回复", ((TextView) reply.findViewById(R.id.query_detail_type_text)).getText());
        assertEquals("李医生", ((TextView) reply.findViewById(R.id.query_detail_name_text)).getText());

        // The evaluation screen is started for a result; publishing needs a rating first, and a
        // rating of 2 also needs a written reason before the third publish succeeds.
        reply.findViewById(R.id.query_detail_evaluation_btn).performClick();
        ShadowActivity.IntentForResult evaluate = shadowOf(detail).getNextStartedActivityForResult();
        QueryEvaluationActivity evaluation = start(QueryEvaluationActivity.class, evaluate.intent);
        View publish = find(evaluation.findViewById(R.id.title_bar), "发表");
        publish.performClick();
        assertEquals("请先选择评分", dialogMessage());
        ((RatingBar) evaluation.findViewById(R.id.query_evaluation_rating_bar)).setRating(2);
        publish.performClick();
        assertEquals("请您填写不满意理由，帮助我们改进", ShadowToast.getTextOfLatestToast());
        ((EditText) evaluation.findViewById(R.id.query_evaluation_edit)).setText("回复太简单了");
        publish.performClick();
        assertTrue(Host.runUntil(evaluation::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(evaluation).getResultCode());
        // Handing RESULT_OK back to the detail hides the reply's evaluate button, so a reply
        // cannot be evaluated twice from the same screen.
        shadowOf(detail).receiveResult(evaluate.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list)
                .findViewById(R.id.query_detail_evaluation_btn).getVisibility());
        // Passing the detail's own result code on to my questions makes that row reopen with
        // EvaluateEnable off.
        shadowOf(mine).receiveResult(open, shadowOf(detail).getResultCode(), null);
        assertFalse(click(mine, rows.getRefreshableView(), 1).getBooleanExtra("EvaluateEnable", true));

        detail.findViewById(R.id.query_detail_addition_question_layout).performClick();
        ShadowActivity.IntentForResult addition = shadowOf(detail).getNextStartedActivityForResult();
        SubmitQueryActivity followUp = start(SubmitQueryActivity.class, addition.intent);
        // A follow-up form hides the first-question block that a new question shows.
        assertEquals(View.GONE, followUp.findViewById(R.id.submit_query_first_query_layout).getVisibility());
        ((EditText) followUp.findViewById(R.id.submit_query_edit)).setText("伤口有点红肿，需要去医院吗？");
        // photo0.jpg was written to the cache directory by fill during the ask above, so the file
        // exists to be picked.
        pick(followUp, R.id.submit_query_image_1, Uri.fromFile(new File(followUp.getCacheDir(), "photo0.jpg")));
        followUp.findViewById(R.id.submit_query_submit_btn).performClick();
        assertTrue(Host.runUntil(followUp::isFinishing));
        shadowOf(detail).receiveResult(addition.intent, shadowOf(followUp).getResultCode(), null);
        assertTrue(Host.runUntil(() -> list.getCount() == 3));
        // Drawn in the question's row view, as a scrolled list reuses it: one picture, not the question's three.
        View added = list.getAdapter().getView(2, question, list);
        assertEquals("追问", ((TextView) added.findViewById(R.id.query_detail_type_text)).getText());
        assertEquals("伤口有点红肿，需要去医院吗？", ((TextView) added.findViewById(R.id.query_detail_content_text)).getText());
        assertNotNull(((NetworkImageView) added.findViewById(R.id.query_detail_image_1)).getImageURL());
        assertNull(((NetworkImageView) added.findViewById(R.id.query_detail_image_2)).getImageURL());
        assertNull(((NetworkImageView) added.findViewById(R.id.query_detail_image_3)).getImageURL());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureFromDownloadsLeavesTheQuestionOpen() {
        // The downloads provider names its documents by number alone, without a "type:" before it.
        ResolveInfo downloads = new ResolveInfo();
        // Registers a documents provider for the downloads authority under
        // DocumentsContract.PROVIDER_INTERFACE, so the package manager resolves it and
        // DocumentsContract treats the content URI below as a document URI.
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        SubmitQueryActivity ask = start(SubmitQueryActivity.class, new Intent());
        pick(ask, R.id.submit_query_image_1, Uri.parse("content://com.android.providers.downloads.documents/document/12"));
        // Picking the numbered downloads document must end in the open_image_fail dialog rather
        // than closing the ask screen.
        assertEquals(ask.getString(R.string.open_image_fail), dialogMessage());
        assertFalse(ask.isFinishing());
    }

    @Test
    public void leavingQuestionScreensEndsTheirThreads() {
        signIn();
        // One pass opens and fully leaves each of the five question screens; a second pass must
        // not leave more Volley threads than the first did, so leaving a screen cannot keep adding
        // threads.
        Runnable browse = () -> {
            visit(QueryDetailActivity.class, new Intent().putExtra("QueryId", "1001"));
            visit(SimilarQueryListActivity.class, new Intent().putExtra("SearchKeyWord", "感冒"));
            visit(MyQueryActivity.class, new Intent());
            visit(SubmitQueryActivity.class, new Intent());
            visit(QueryEvaluationActivity.class, new Intent().putExtra("QueryId", "1001")
                    .putExtra("ReplyId", "5001").putExtra("ReplyUserId", "d1"));
        };
        browse.run();
        int threads = Host.volleyThreads();
        browse.run();
        assertTrue(Host.runUntil(() -> Host.volleyThreads() <= threads));
    }

    /** Opens the screen TYPE with INTENT, lets its replies arrive and leaves it. */
    private static void visit(Class<? extends Activity> type, Intent intent) {
        // Host.run(500) gives each screen's requests time to answer before pause, stop and destroy
        // run its teardown.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type,
                intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
        Host.run(500);
        screen.pause().stop().destroy();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass retargets any intent, including one taken from getNextStartedActivity, at TYPE
        // in this app; setup carries the activity through create, start and resume.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Only sets the user on the default session, with no login request, which is enough for the
     * screens that require a signed-in user.
     */
    private static void signIn() {
        UserInfo user = new UserInfo();
        user.setUserid("10001");
        user.setNickname("小王");
        Session.defaultSession(RuntimeEnvironment.getApplication()).setUserInfo(user);
    }

    /** My questions from the account menu. */
    private static MyQueryActivity openMyQuestions() {
        HomeActivity home = start(HomeActivity.class, new Intent());
        // Row 1 of the account list is the one that starts my questions.
        click(home, home.findViewById(R.id.account_list_view), 1);
        return start(MyQueryActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** Asks a question from the home screen's page, as a woman of 30, with PICTURES pictures. */
    private static void ask(String text, int pictures) throws Exception {
        SubmitQueryActivity ask = start(SubmitQueryActivity.class, new Intent());
        fill(ask, text, pictures);
        ask.findViewById(R.id.submit_query_submit_btn).performClick();
        assertTrue(Host.runUntil(ask::isFinishing));
    }

    private static void fill(SubmitQueryActivity ask, String text, int pictures) throws Exception {
        ((EditText) ask.findViewById(R.id.submit_query_edit)).setText(text);
        ask.findViewById(R.id.submit_query_woman_btn).performClick();
        ask.findViewById(R.id.submit_query_age_btn).performClick();
        // Item 20 of the age dialog is the one that must label the age button "30岁", as the next
        // line checks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(20);
        assertNotNull(find(ask.findViewById(R.id.submit_query_age_btn), "30岁"));
        int[] images = {R.id.submit_query_image_1, R.id.submit_query_image_2, R.id.submit_query_image_3};
        for (int i = 0; i < pictures; i++) {
            File file = new File(ask.getCacheDir(), "photo" + i + ".jpg");
            // Writes a 400 by 300 JPEG at quality 90; its bytes are read before and after the pick
            // so the test can assert that picking leaves the source file unchanged.
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            byte[] photo = Files.readAllBytes(file.toPath());
            pick(ask, images[i], Uri.fromFile(file));
            assertArrayEquals(photo, Files.readAllBytes(file.toPath()));
        }
    }

    /** Taps picture view IMAGE of ASK and picks URI from the gallery. */
    private static void pick(SubmitQueryActivity ask, int image, Uri uri) {
        ask.findViewById(image).performClick();
        // Item 0 of the picture dialog starts the gallery pick, which must use request code 1; the
        // chosen URI comes back as the result's data.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        shadowOf(ask).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is still readable from the shadow after dismissal.
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    /** The text of view ID in row POSITION of a list's adapter, as the list draws it. */
    private static String row(ListAdapter adapter, int position, int id) {
        // Builds a fresh row view with no parent and no view to reuse, so each call draws only
        // that row.
        return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
    }

    /** Taps row POSITION of LIST; returns the intent the activity started. */
    private static Intent click(Activity activity, ListView list, int position) {
        // The row's own view is passed, with its position also used as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first search returning the first TextView whose whole text equals TEXT, or null; a
     * view that neither matches nor is a ViewGroup ends the loop at once.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
