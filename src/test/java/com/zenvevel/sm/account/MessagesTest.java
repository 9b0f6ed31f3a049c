/*
 * Opens the message list screen (SystemMsgActivity) against the in-process server and checks that
 * it lists exactly the titles of the platform it was opened for. Expected titles come from titles,
 * which reads the server's current "pushMessages" collection, so tests that add or remove messages
 * change the expectation with them. checkBackOffice reaches the screen the long way, from the
 * launcher through the business entry and a back-office web page.
 */
package com.zenvevel.sm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.zenvevel.sm.R;
import com.zenvevel.sm.activity.CommonWebViewActivity;
import com.zenvevel.sm.activity.ConsumerendActivity;
import com.zenvevel.sm.activity.FirstActivity;
import com.zenvevel.sm.activity.SystemMsgActivity;
import com.zenvevel.sm.entity.SystemMsgInfo;
import com.zenvevel.sm.standin.Device;
import com.zenvevel.sm.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

/** The messages of the consumer, the merchant, the agent and the factory. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Account.prepare();
    }

    /** The merchant, agent and factory homes (web pages) open their own platform's messages. */
    @Test
    public void eachBackOfficeHomeShowsItsPlatformsMessages() throws Exception {
        checkBackOffice(R.id.iv_merchantentry, "掌上供", "mc");
        checkBackOffice(R.id.iv_agententry, "代理商首页", "agent");
        checkBackOffice(R.id.iv_supplierentry, "办事处 管理员", "factory");
    }

    /** The consumer's messages: the public ones and the user's own (the tab that opens them has no button). */
    @Test
    public void theConsumerSeesThePublicMessages() throws Exception {
        // No button opens this screen, so it is started by Intent after Account.myTab; with no
        // type extra it must show the cust titles.
        Account.myTab();
        Activity msgs = Device.start(new Intent(RuntimeEnvironment.getApplication(), SystemMsgActivity.class));
        // Without cust messages the wait and the loop below would pass on nothing.
        assertFalse(titles("cust").isEmpty());
        Device.until(() -> Device.visibleTexts(msgs).containsAll(titles("cust")), 5000);
        List<String> shown = Device.visibleTexts(msgs);
        for (String title : titles("cust")) {
            assertTrue(shown.toString(), shown.contains(title));
        }
        assertFalse(shown.contains("本周促销政策"));
    }

    /** More adds the next page of the consumer's messages. */
    @Test
    public void moreAddsTheNextPageOfMessages() throws Exception {
        // Twelve more cust messages, i from 10 to 21, so the first page cannot hold all of them
        // and More has a page to add.
        for (int i = 10; i <= 21; i++) {
            server.collection("pushMessages").add(new JSONObject().put("platform", "cust").put("title", "第" + i + "条通知")
                    .put("msgContent", "内容" + i).put("url", "").put("updateTime", "2024-05-" + i + " 08:00:00"));
        }
        Activity msgs = Device.start(new Intent(RuntimeEnvironment.getApplication(), SystemMsgActivity.class));
        ListView list = msgs.findViewById(R.id.system_msg_list);
        // The later wait expects the message count plus two, so two adapter rows are not messages;
        // 12 is the first page counted with them.
        Device.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12, 5000);
        // The footer box is a row of the list, so it is found through the list.
        list.findViewById(R.id.ui_list_footer_box).performClick();
        Device.until(() -> list.getAdapter().getCount() == titles("cust").size() + 2, 5000);
        List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof SystemMsgInfo) {
                shown.add(((SystemMsgInfo) list.getAdapter().getItem(i)).getTitle());
            }
        }
        // Only SystemMsgInfo rows carry titles; TreeSets ignore order and duplicates, so every
        // cust title must show after paging and no other title may.
        assertEquals(new java.util.TreeSet<>(titles("cust")), new java.util.TreeSet<>(shown));
    }

    /** No message of the platform: the empty state shows. */
    @Test
    public void noMessagesShowsTheEmptyState() throws Exception {
        // With no factory message left, the factory screen's reply is empty.
        server.collection("pushMessages").removeIf(m -> "factory".equals(m.optString("platform")));
        Activity msgs = Device.start(new Intent(RuntimeEnvironment.getApplication(), SystemMsgActivity.class)
                .putExtra("type", "factory"));
        Device.until(() -> msgs.findViewById(R.id.ll_noresult).isShown(), 5000);
        assertTrue(Device.visibleTexts(msgs).contains("暂无消息"));
    }

    /**
     * Checks one back-office path: the type extra must equal platform, all its titles must appear,
     * and none of the compared platform's titles may.
     */
    private void checkBackOffice(int entryButton, String pageTitle, String platform) throws Exception {
        Activity first = Device.runUntil(Device.launch(), a -> a instanceof FirstActivity, 8000);
        first.findViewById(R.id.tx_business).performClick();
        Activity entry = Device.runUntil(first, a -> a instanceof ConsumerendActivity, 3000);
        entry.findViewById(entryButton).performClick();
        Activity page = Device.runUntil(entry, a -> a instanceof CommonWebViewActivity, 3000);
        WebView wv = page.findViewById(R.id.wv_agree);
        // The title reaches the web screen through its chrome client, as a loaded page would
        // report it, before the message button is tapped.
        shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, pageTitle);
        page.findViewById(R.id.massage_btn).performClick();
        Activity msgs = Device.runUntil(page, a -> a instanceof SystemMsgActivity, 3000);
        assertEquals(platform, msgs.getIntent().getStringExtra("type"));
        List<String> want = titles(platform);
        Device.until(() -> Device.visibleTexts(msgs).containsAll(want), 5000);
        // agent is compared against factory, and the other two against agent.
        for (String other : titles(platform.equals("agent") ? "factory" : "agent")) {
            assertFalse(other, Device.visibleTexts(msgs).contains(other));
        }
        assertFalse(want.isEmpty());
    }

    private List<String> titles(String platform) {
        return server.collection("pushMessages").stream().filter(m -> platform.equals(m.optString("platform")))
                .map(m -> m.optString("title")).collect(Collectors.toList());
    }
}
