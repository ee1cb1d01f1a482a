/*
 * Sends MainActivity the JSON platform messages the engine would send, then checks two logs: lines
 * under tag SuperSDK, counted by sdk, and engine messages under tag Client, found by at and read
 * by value. Each test starts with GameStart.launchEngine, so SDK init and engine init are done
 * before the first message. SuperSDK.setNextAnswer sets the SDK's answer for a named action, which
 * is how the failure and paid paths are reached. Both logs keep growing during a test, so later
 * checks pass a start index or compare sizes to look only at new lines.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;

import com.supersdk.openapi.SuperSDK;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** What Channel does with the engine's platform messages and the SDK's answers. */
@RunWith(RobolectricTestRunner.class)
public class ChannelMessageTest {

    /** Lines of the SDK stand-in's log that hold every part. */
    private static long sdk(String... parts) {
        // A line counts only if it contains every part, in any order. For example, sdk("invoke
        // platform/pay", "price=6.48") counts lines holding both substrings. With no parts, every
        // line counts.
        return GameStart.log("SuperSDK").stream()
                .filter(l -> { for (String p : parts) if (!l.contains(p)) return false; return true; }).count();
    }

    /** Index of the engine's first message with key, from index from on (-1 if none). */
    private static int at(String key, int from) throws Exception {
        // The list is rebuilt from the log on each call and only grows, so an index taken earlier
        // still points at the same message.
        List<String> messages = GameStart.engineMessages();
        for (int i = from; i < messages.size(); i++) {
            // Each message is parsed as a JSON object, and has(key) matches top-level keys only.
            // For example, {"Logout":"true"} matches "Logout".
            if (new JSONObject(messages.get(i)).has(key)) return i;
        }
        // Tests assert -1 to prove that a message was never sent.
        return -1;
    }

    /**
     * An index of -1 makes get throw IndexOutOfBoundsException, so a missing message fails the
     * test instead of reading a wrong one.
     */
    private static String value(int index, String key) throws Exception {
        return new JSONObject(GameStart.engineMessages().get(index)).getString(key);
    }

    /**
     * Sends the three page messages together. Tests call it after a successful login, and before
     * and after a failed one, to see when pages open.
     */
    private static void openPages(MainActivity activity) {
        GameStart.message(activity, "OpenCustomerSystem", "");
        GameStart.message(activity, "OpenUserSystem", "");
        GameStart.message(activity, "OpenCommunitySystem", "");
    }

    @Test
    public void loginSendsTicketThenResponseAndAccountAndOpensPages() throws Exception {
        MainActivity activity = GameStart.launchEngine();
        // A first OpenLogin after launch both opens the login page and calls login, once each.
        GameStart.message(activity, "OpenLogin", "");
        assertEquals(1, sdk("invoke platform/openLoginPage"));
        assertEquals(1, sdk("invoke platform/login"));
        // The LoginExtData value is itself a JSON string, so the next line parses it a second
        // time.
        int ext = at("LoginExtData", 0);
        JSONObject data = new JSONObject(value(ext, "LoginExtData"));
        assertEquals("sgdts", data.getString("game"));
        assertEquals("Android", data.getString("platform"));
        String token = data.getString("token");
        // UUID.fromString throws on anything not in UUID form, so this line fails the test without
        // an assert.
        UUID.fromString(token);
        // The same token must appear as osdk_ticket in a GamePlatform line, which ties the ticket
        // to the ext data.
        assertTrue(GameStart.log("GamePlatform").stream().anyMatch(l -> l.contains("\"osdk_ticket\":\"" + token + "\"")));
        int response = at("LoginResponse", 0);
        // The ticket data must reach the engine before LoginResponse.
        assertTrue(ext < response);
        assertEquals("true", value(response, "LoginResponse"));
        // accountInfoJson is called once with isMask=true, and its answer is forwarded to the
        // engine as HasBindAccount.
        assertEquals(1, sdk("invoke platform/accountInfoJson", "isMask=true"));
        assertTrue(value(at("HasBindAccount", 0), "HasBindAccount").contains("\"isMask\":true"));
        openPages(activity);
        // After a successful login, each page message makes exactly one SDK call:
        // OpenCustomerSystem calls openCustomerService, OpenUserSystem calls openUserCenter, and
        // OpenCommunitySystem calls openForum.
        assertEquals(1, sdk("invoke platform/openCustomerService"));
        assertEquals(1, sdk("invoke platform/openUserCenter"));
        assertEquals(1, sdk("invoke platform/openForum"));
    }

    @Test
    public void failedLoginReports10250AndKeepsPagesClosed() throws Exception {
        MainActivity activity = GameStart.launchEngine();
        openPages(activity);
        // A login answer with code 26 takes the failure path. Event 10250 is reported, and none of
        // the three login messages reach the engine.
        SuperSDK.setNextAnswer("login", "{\"code\":26,\"msg\":\"x\"}");
        GameStart.message(activity, "OpenLogin", "");
        assertEquals(1, sdk("invoke stats/reportCustomData", "event_id=10250"));
        assertEquals(-1, at("LoginExtData", 0));
        assertEquals(-1, at("LoginResponse", 0));
        assertEquals(-1, at("HasBindAccount", 0));
        openPages(activity);
        // The sum covers both openPages calls, the one before the login and the one after it, so
        // neither may open a page.
        assertEquals(0, sdk("invoke platform/openCustomerService") + sdk("invoke platform/openUserCenter")
                + sdk("invoke platform/openForum"));
    }

    @Test
    public void logoutAndSwitchAccountThenLoginOnlyOpensPageOnce() throws Exception {
        MainActivity activity = GameStart.launchEngine();
        for (String key : new String[] {"Logout", "SwitchAccount"}) {
            // from is taken before the message, so the LoginResponse search skips anything sent
            // earlier.
            int from = GameStart.engineMessages().size();
            GameStart.message(activity, key, "");
            int response = at("LoginResponse", from);
            assertEquals("false", value(response, "LoginResponse"));
            // The Logout search starts at the LoginResponse index, so Logout true must come after
            // LoginResponse false.
            assertEquals("true", value(at("Logout", response), "Logout"));
        }
        // Logout and SwitchAccount each call platform/logout once.
        assertEquals(2, sdk("invoke platform/logout"));
        GameStart.message(activity, "OpenLogin", "");
        // The first OpenLogin after these opens the login page but makes no login call.
        assertEquals(1, sdk("invoke platform/openLoginPage"));
        assertEquals(0, sdk("invoke platform/login"));
        GameStart.message(activity, "OpenLogin", "");
        // The second OpenLogin opens the page again and now also calls login.
        assertEquals(2, sdk("invoke platform/openLoginPage"));
        assertEquals(1, sdk("invoke platform/login"));
    }

    @Test
    public void payConvertsCentsAndTracksOnlyPaid() {
        MainActivity activity = GameStart.launchEngine();
        // Money is sent as a string in cents, filled in through %s. The keys userID and orderID
        // are expected to reach the SDK as userId and orderId.
        String pay = "{\"userID\":\"u1\",\"orderID\":\"o1\",\"productId\":\"p1\",\"productName\":\"Gems\",\"money\":\"%s\","
                + "\"productDesc\":\"d\",\"pointRate\":\"10\",\"pointName\":\"gem\",\"gameData\":\"g\"}";
        GameStart.message(activity, "OpenPay", String.format(pay, "648"));
        // 648 cents becomes price=6.48, that is, 648 divided by 100.
        assertEquals(1, sdk("invoke platform/pay", "price=6.48", "productId=p1", "productName=Gems",
                "\"orderId\":\"o1\"", "\"userId\":\"u1\"", "\"gameData\":\"g\""));
        // With no answer set for pay, no ad_pay event is tracked.
        assertEquals(0, sdk("invoke advert/track", "event_id=ad_pay"));
        // A pay answer with code 1 leads to two tracks: ad_pay with the price 6.48 and ad_payaf
        // with value 1.
        SuperSDK.setNextAnswer("pay", "{\"code\":1,\"msg\":\"ok\"}");
        GameStart.message(activity, "OpenPay", String.format(pay, "648"));
        assertEquals(1, sdk("invoke advert/track", "event_id=ad_pay", "event_value=6.48"));
        assertEquals(1, sdk("invoke advert/track", "event_id=ad_payaf", "event_value=1"));
        GameStart.message(activity, "OpenPay", String.format(pay, "abc"));
        // The total stays at two, so a money value of "abc" makes no pay call.
        assertEquals(2, sdk("invoke platform/pay"));
    }

    private static void sync(MainActivity activity, String type, String name) {
        // The eventId is "s_" plus the name; for example, levelUp gives s_levelUp. The userId u7,
        // roleLevel 31 and nEventID 20010 are fixed for every event.
        GameStart.message(activity, "SyncChannelInfo", "{\"eventType\":\"" + type + "\",\"eventName\":\"" + name
                + "\",\"eventId\":\"s_" + name + "\",\"userId\":\"u7\",\"roleLevel\":\"31\",\"nEventID\":\"20010\"}");
    }

    @Test
    public void syncChannelInfoRoutesEachEvent() {
        MainActivity activity = GameStart.launchEngine();
        // Each row holds the event name and two SDK calls it must make. For enter_mainscene both
        // columns are platform/openHomePage, so a count of 1 on each means that page opens just
        // once.
        String[][] platform5 = {{"enterGame", "platform/enterGame", "xsdk/enterGame"},
                {"createRole", "platform/createRole", "xsdk/createRole"},
                {"levelUp", "platform/levelUp", "xsdk/updateRole"},
                {"enter_mainscene", "platform/openHomePage", "platform/openHomePage"}};
        for (String[] event : platform5) {
            sync(activity, "Platform5", event[0]);
            assertEquals(1, sdk("invoke " + event[1]));
            assertEquals(1, sdk("invoke " + event[2]));
            // Every Platform5 event in the table also reports custom data with event_id set to its
            // eventId.
            assertEquals(1, sdk("invoke stats/reportCustomData", "event_id=s_" + event[0]));
        }
        // Three xsdk calls (enterGame, createRole, updateRole) carry osdk_user_id from userId and
        // level from roleLevel; enter_mainscene adds none.
        assertEquals(3, sdk("invoke xsdk/", "osdk_user_id=u7", "level=31"));
        sync(activity, "Platform4", "ad_login");
        // For ad_login, the tracked value is the userId.
        assertEquals(1, sdk("invoke advert/track", "event_id=ad_login", "event_value=u7"));
        sync(activity, "Platform4", "ad_levelup");
        // For ad_levelup, the tracked value is the roleLevel.
        assertEquals(1, sdk("invoke advert/track", "event_id=ad_levelup", "event_value=31"));
        sync(activity, "Platform4", "ad_onlevel20");
        List<String> log = GameStart.log("SuperSDK");
        // ad_onlevel20 produces two tracks, with ad_finishguide logged just before ad_onlevel20.
        assertTrue(log.get(log.size() - 2).contains("event_id=ad_finishguide"));
        assertTrue(log.get(log.size() - 1).contains("event_id=ad_onlevel20"));
        sync(activity, "Platform5", "UpdaterEvent");
        // For UpdaterEvent, both event_id and extra_event_id come from nEventID 20010, not from
        // eventId.
        assertEquals(1, sdk("invoke stats/reportCustomData", "event_id=20010", "\"extra_event_id\":\"20010\""));
        int size = GameStart.log("SuperSDK").size();
        sync(activity, "Platform5", "SDKLoginSuccess");
        // An equal log size shows that SDKLoginSuccess makes no SDK call at all.
        assertEquals(size, GameStart.log("SuperSDK").size());
    }

    @Test
    public void appReviewAsksStoreAndOtherPagesCallNothing() {
        MainActivity activity = GameStart.launchEngine();
        GameStart.message(activity, "OpenAppReview", "");
        // OpenAppReview makes one getStoreReview call.
        assertEquals(1, sdk("invoke platform/getStoreReview"));
        int size = GameStart.log("SuperSDK").size();
        for (String key : new String[] {"OpenQuestionWeb", "OpenShare", "SDKExtData"}) {
            GameStart.message(activity, key, "{}");
        }
        // None of the three keys, each sent with "{}", adds an SDK line.
        assertEquals(size, GameStart.log("SuperSDK").size());
    }

    @Test
    public void exitKillsOnlyOn105AndBackTellsGame() throws Exception {
        MainActivity activity = GameStart.launchEngine();
        // The key goes straight to onKeyDown and not through GameStart.message, so drain has to
        // run the looper and the GL queue before the engine message can be read.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        GameStart.drain(activity);
        assertEquals("true", value(at("Back", 0), "Back"));
        // An exit answer with code 2 calls exit but neither finishes the activity nor kills the
        // process.
        SuperSDK.setNextAnswer("exit", "{\"code\":2,\"msg\":\"x\"}");
        GameStart.message(activity, "Exit", "");
        assertEquals(1, sdk("invoke platform/exit"));
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Only the 105 answer finishes the activity and kills this process's pid.
        SuperSDK.setNextAnswer("exit", "{\"code\":105,\"msg\":\"x\"}");
        GameStart.message(activity, "Exit", "");
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void savedLanguageWinsAtNextInit() throws Exception {
        MainActivity activity = GameStart.launchEngine();
        GameStart.message(activity, "SetLanguage", "fr-fr");
        // SetLanguage stores the value under Language in prefs.xml.
        assertEquals("fr-fr", activity.getSharedPreferences("prefs.xml", 0).getString("Language", null));
        // The new language is not sent to the engine right away.
        assertEquals(-1, GameStart.engineMessages().indexOf("{\"Language\":\"fr-fr\"}"));
        // A second launchEngine acts as a new process, and at that init the saved language is sent
        // to the engine.
        GameStart.launchEngine();
        assertTrue(GameStart.engineMessages().contains("{\"Language\":\"fr-fr\"}"));
        List<String> engine = GameStart.log("Client");
        // reduce((a, b) -> b) keeps the last nativeInit line; get throws if there is none.
        assertTrue(engine.stream().filter(l -> l.startsWith("nativeInit ")).reduce((a, b) -> b).get().endsWith(" fr-fr"));
    }

    @Test
    public void googlePayAndBindAccountAnswerTheGame() throws Exception {
        MainActivity activity = GameStart.launchEngine();
        // The value is a JSON array string, passed to getProductsInfoJson unchanged as products.
        GameStart.message(activity, "GetGooglePayInfo", "[\"p1\"]");
        assertEquals(1, sdk("invoke platform/getProductsInfoJson", "products=[\"p1\"]"));
        JSONObject pay = new JSONObject(value(at("GooglePay", 0), "GooglePay"));
        // The engine's GooglePay answer carries code 1 and echoes the product array as data.
        assertEquals(1, pay.getInt("code"));
        assertEquals("[\"p1\"]", pay.getString("data"));
        GameStart.message(activity, "BindAccount", "facebook");
        // BindAccount puts its value into the HasBindAccount message as bindType.
        assertTrue(value(at("HasBindAccount", 0), "HasBindAccount").contains("\"bindType\":\"facebook\""));
    }
}
