/*
 * Checks the Unity2Android bridge and the LogUtil relays against a UnityPlayer that records what
 * it is sent. callUnity delivers "object.method: message", showToast shows a toast, and showDialog
 * opens a dialog whose positive button sends the trimmed input to the named Unity method. Debug
 * and error messages go out both as a log-text broadcast and as a PeldeVo.UnityPrint message.
 */
package com.peldevo.www.jobs;

import static com.peldevo.www.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.Unity2Android;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    @Test
    public void bridgeReachesUnityAndDebugMessagesAreRelayed() throws Exception {
        launch(null);
        // Points UnityPlayer at the launched activity before any bridge call.
        UnityPlayer.currentActivity = activity;

        assertTrue(Unity2Android.callUnity("Game", "OnLogin", "ok"));
        // UnityPlayer.messages records each send as "object.method: message".
        assertTrue(UnityPlayer.messages.contains("Game.OnLogin: ok"));

        Unity2Android.showToast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        Unity2Android.showDialog("Level", "digits", "Game", "OnLevel");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ((EditText) shadowOf(dialog).getView()).setText(" 42 ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitFor allows the send triggered by the click to happen after performClick returns.
        waitFor(() -> UnityPlayer.messages.contains("Game.OnLevel: 42"));

        LogUtil.sendMessageReceiver("relay-1");
        // A relayed message ends the broadcast text after a newline and reaches Unity under a
        // [BISDK] header.
        assertTrue(lastLogText().endsWith("\nrelay-1"));
        assertTrue(lastUnityPrint().startsWith("[BISDK]\nrelay-1\n"));

        LogUtil.sendErrorMessage("boom-1");
        // Error text is wrapped in a red font tag after a <br>, while Unity receives it without
        // the font tag.
        assertEquals("<font color=\"#ff0000\"><br>[BISDK]\nboom-1</font>", lastLogText());
        assertTrue(lastUnityPrint().startsWith("<br>[BISDK]\nboom-1\n"));
    }

    /**
     * Returns the text extra of the last broadcast, after checking that it carries LogUtil's
     * log-text action.
     */
    private static String lastLogText() {
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(LogUtil.LOG_TEXT_ACTION, last.getAction());
        return last.getStringExtra(LogUtil.LOG_TEXT_EXTRA);
    }

    /**
     * Returns the last Unity message with its PeldeVo.UnityPrint prefix removed, and fails if that
     * message went to any other target.
     */
    private static String lastUnityPrint() {
        String last = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertTrue(last.startsWith("PeldeVo.UnityPrint: "));
        return last.substring("PeldeVo.UnityPrint: ".length());
    }
}
