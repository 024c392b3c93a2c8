/*
 * Robolectric tests of the activity's dialog and overlay helpers: alerts with one to three
 * buttons, a text-input alert, the activity indicator and the video close button. Each test starts
 * from a set-up activity with NativeSide cleared. It presses real dialog buttons or views, idles
 * the main looper so posted callbacks run, and reads the arguments passed to native code.
 * Analytics output is checked through ShadowLog's FirebaseAnalytics tag.
 */
package net.welmenix.xtreme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import org.cocos2dx.lib.NativeSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private XtremeActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(XtremeActivity.class).setup().get();
        NativeSide.clear();
    }

    /**
     * Shows alert 7 with the given buttons and clicks the platform button `which`. Returns the
     * second argument of the latest alertDialogCallback, which is the pressed button's index in
     * the caller's array.
     */
    private Object click(String[] buttons, int which) {
        activity.showAlertDialog(7, "Title", "Message", buttons, false, "", 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return NativeSide.last("alertDialogCallback")[1];
    }

    @Test
    public void alertButtonsMapToTheCallersIndexes() {
        // One button maps to positive. Two buttons map to negative then positive. Three map to
        // negative, neutral, positive. So the caller's order becomes indexes 0, 1 and 2.
        assertEquals(0, click(new String[] { "OK" }, DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, click(new String[] { "No", "Yes" }, DialogInterface.BUTTON_NEGATIVE));
        assertEquals(1, click(new String[] { "No", "Yes" }, DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, click(new String[] { "No", "Later", "Yes" }, DialogInterface.BUTTON_NEUTRAL));
        assertEquals(2, click(new String[] { "No", "Later", "Yes" }, DialogInterface.BUTTON_POSITIVE));
        // Five alerts were shown and clicked, and ten analytics lines were logged, so each one
        // logs twice.
        assertEquals(10, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
    }

    @Test
    public void alertInputCancelAndFinishing() {
        // The last argument 1 selects the email-address input type, and the hint comes from the
        // argument before it.
        activity.showAlertDialog(8, "Mail", "Your email?", new String[] { "OK" }, true, "you@mail", 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("you@mail", input.getHint());
        assertEquals(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, input.getInputType());
        input.setText("ann@example.org");
        // Cancelling still reports back: the id arrives as the long 8, the button index is -1, and
        // the typed text is passed along.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new Object[] { 8L, -1, "ann@example.org" }, NativeSide.last("alertDialogCallback"));

        // After finish, the new alert is not shown. The latest dialog is still the earlier one,
        // and analytics logs an alert_view_ignore event instead.
        activity.finish();
        activity.showAlertDialog(9, "Late", "Gone", new String[] { "OK" }, false, "", 0);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        String last = ShadowLog.getLogsForTag("FirebaseAnalytics").get(1).msg;
        assertTrue(last, last.startsWith("alert_view_ignore"));
    }

    @Test
    public void activityIndicatorShowsHidesAndShowsAgain() {
        // Starting shows a non-cancelable dialog, and stopping hides it. Starting again shows the
        // same dialog object, so the indicator is reused and not rebuilt.
        activity.ActivityIndicator_create(0, 0);
        activity.ActivityIndicator_startAnimating();
        Dialog indicator = ShadowDialog.getLatestDialog();
        assertTrue(indicator.isShowing());
        assertFalse(shadowOf(indicator).isCancelable());
        activity.ActivityIndicator_stopAnimating();
        assertFalse(indicator.isShowing());
        activity.ActivityIndicator_startAnimating();
        assertTrue(indicator.isShowing());
    }

    @Test
    public void videoCloseButtonSitsBottomRightAndReportsClicks() {
        // The game's frame is the first child of the content view. The close button is added as
        // its last child, anchored bottom-right.
        FrameLayout frame = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        activity.video_addCloseButton();
        ImageButton button = (ImageButton) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) button.getLayoutParams()).gravity);
        button.performClick();
        assertEquals("native videoCloseButtonClicked()", NativeSide.lines().get(0));
        activity.video_removeCloseButton();
        // Removing it detaches that same button from the frame.
        assertNull(button.getParent());
    }
}
