/*
 * Covers messages that MainActivity answers itself: microphone permissions and audio mode,
 * clipboard, screen brightness, file contents sent to the engine, and the game-init flag. It also
 * covers the soft-keyboard bar inside GameLayout, lifecycle calls forwarded to the SDK, and volume
 * keys. The return value of GameStart.message is the direct string answer from jniPlatformMessage,
 * which several checks read.
 */
package com.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Microphone, clipboard and other messages, soft keyboard, lifecycle and volume keys. */
@RunWith(RobolectricTestRunner.class)
public class PlatformMessageTest {
    /**
     * These are the four permissions OpenMicrophone must request, in the order the request is
     * compared.
     */
    private static final String[] MIC = {Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static String last(List<String> lines) {
        // Throws if lines is empty, so callers must expect at least one line.
        return lines.get(lines.size() - 1);
    }

    @Test
    public void microphoneAsksForAllPermissionsThenOpensAndCloses() {
        MainActivity activity = GameStart.launchEngine();
        // Three of four granted is still not enough: all four are asked for.
        shadowOf(activity.getApplication()).grantPermissions(Arrays.copyOf(MIC, 3));
        // With one permission still missing, the answer is "false" and a request goes out.
        assertEquals("false", GameStart.message(activity, "OpenMicrophone", ""));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(MIC, request.requestedPermissions);
        // The request code is checked as it stands.
        assertEquals(123, request.requestCode);
        // The joined messages must not contain MicrophoneReady at all.
        assertFalse(String.join("", GameStart.engineMessages()).contains("MicrophoneReady"));

        shadowOf(activity.getApplication()).grantPermissions(MIC);
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // The microphone is muted first so the test can see that opening unmutes it.
        audio.setMicrophoneMute(true);
        assertEquals("true", GameStart.message(activity, "OpenMicrophone", ""));
        // Once all four are granted, opening sets communication mode, unmutes the microphone,
        // turns the speakerphone off and tells the engine the microphone is ready.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertFalse(audio.isMicrophoneMute());
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals("{\"MicrophoneReady\":\"true\"}", last(GameStart.engineMessages()));

        GameStart.message(activity, "CloseMicrophone", "");
        // Closing undoes this: it mutes the microphone, turns the speakerphone back on and sends
        // MicrophoneReady false.
        assertTrue(audio.isMicrophoneMute());
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals("{\"MicrophoneReady\":\"false\"}", last(GameStart.engineMessages()));
    }

    @Test
    public void clipboardBrightnessHardwareFilesAndInitStatus() throws Exception {
        MainActivity activity = GameStart.launchEngine();
        // An empty clipboard reads as "", not null.
        assertEquals("", activity.ClipboardText());
        GameStart.message(activity, "CopyText", "gift 42");
        assertEquals("gift 42", activity.ClipboardText());
        // CopyText also works when called directly, not only through a message.
        activity.CopyText("direct");
        assertEquals("direct", activity.ClipboardText());

        GameStart.message(activity, "SetScreenBright", "0.3");
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0f);
        GameStart.message(activity, "SetScreenBright", "bright");
        // A value that cannot be parsed leaves the earlier brightness of 0.3 in place.
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0f);

        File file = File.createTempFile("cpuinfo", null);
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            // The file has no final newline.
            writer.write("a\nb");
        }
        GameStart.message(activity, "CpuInfo", file.getPath());
        // Every line comes back followed by \n, so "a\nb" is sent as "a\nb\n". The Java literal
        // escapes it as \\n inside the JSON string.
        assertEquals("{\"CpuInfo\":\"a\\nb\\n\"}", last(GameStart.engineMessages()));
        GameStart.message(activity, "MemInfo", file.getPath());
        assertEquals("{\"MemInfo\":\"a\\nb\\n\"}", last(GameStart.engineMessages()));
        int sent = GameStart.engineMessages().size();
        GameStart.message(activity, "CpuInfo", file.getPath() + ".missing");
        // A missing file sends nothing to the engine.
        assertEquals(sent, GameStart.engineMessages().size());

        GameStart.message(activity, "GameInitSuccess", "true");
        // Only the value "true" sets the flag.
        assertTrue(ProtocolKey.getGameInitStatus());
        GameStart.message(activity, "GameInitSuccess", "yes");
        // Any other value, such as "yes", clears the flag again.
        assertFalse(ProtocolKey.getGameInitStatus());
        // A message with no key is still answered "true".
        assertEquals("true", activity.jniPlatformMessage("{\"value\":\"x\"}"));
    }

    @Test
    public void softKeyboardShowsBarAndSendsTextOnDoneOrImeAction() {
        MainActivity activity = GameStart.launchEngine();
        // The bar is GameLayout's second child. Inside it, the EditText is child 0 and the send
        // button, clicked below, is child 1.
        ViewGroup bar = (ViewGroup) GameStart.gameLayout(activity).getChildAt(1);
        EditText edit = (EditText) bar.getChildAt(0);
        assertEquals(View.GONE, bar.getVisibility());

        // The trailing NUL is dropped from the text, the cursor goes to 3, and a last argument of
        // 2 gives number input.
        activity.jniOpenSoftKeyboard("abc\0", 3, 10, 2);
        // The bar changes only after the main looper runs.
        GameStart.idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("abc", edit.getText().toString());
        assertEquals(3, edit.getSelectionStart());
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());

        int from = GameStart.log("Client").size();
        bar.getChildAt(1).performClick();
        GameStart.drain(activity);
        List<String> client = GameStart.log("Client");
        // A click sends this exact sequence: three key pairs, each number logged with 0 and then
        // 1, then the text with its length, then kill focus.
        assertEquals(Arrays.asList("nativeKey 17 0", "nativeKey 65 0", "nativeKey 65 1", "nativeKey 17 1",
                "nativeKey 8 0", "nativeKey 8 1", "nativeChar abc 3", "nativeKillFocus true"),
                client.subList(from, client.size()));
        // Sending the text also hides the bar.
        assertEquals(View.GONE, bar.getVisibility());

        activity.jniOpenSoftKeyboard("xy", 2, 1, 0);
        GameStart.idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The Done action sends the text and kills focus; only the last two lines are checked.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        GameStart.drain(activity);
        client = GameStart.log("Client");
        assertEquals(Arrays.asList("nativeChar xy 2", "nativeKillFocus true"),
                client.subList(client.size() - 2, client.size()));
        // A last argument of 3 hides the typed text with a password transformation.
        activity.jniOpenSoftKeyboard("abc", 3, 1, 3);
        GameStart.idle();
        assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
        // jniCloseSoftKeyboard hides the bar without sending any text.
        activity.jniCloseSoftKeyboard();
        GameStart.idle();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void lifecycleReachesSdkAndVolumeKeysMoveMusic() {
        // create is enough here: the lifecycle and the volume keys do not need the engine to be
        // inited.
        ActivityController<MainActivity> controller = GameStart.create();
        GameStart.idle();
        int from = GameStart.log("SuperSDK").size();
        // The controller's restart runs onRestart and then onStart, so the SDK must receive all
        // four calls in this order.
        controller.pause().stop().restart();
        List<String> calls = new ArrayList<>();
        List<String> sdk = GameStart.log("SuperSDK");
        for (String line : sdk.subList(from, sdk.size())) {
            // Only lifecycle lines are kept; any other SDK line logged meanwhile is ignored.
            if (line.startsWith("lifecycle")) {
                calls.add(line);
            }
        }
        assertEquals(Arrays.asList("lifecycle onPause", "lifecycle onStop", "lifecycle onRestart",
                "lifecycle onStart"), calls);

        MainActivity activity = controller.get();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The volume keys return true, so they are consumed, and each press moves the music stream
        // by one step from 5.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
