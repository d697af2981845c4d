/*
 * A Robolectric test for messages. It follows the flow from the message categories to one
 * category's list to a single message. It listens on EventBus for ReadMsgEvent to learn that the
 * message was marked read, then resumes the category screen and expects its unread count to drop
 * by one. Two further tests check that the list and content screens finish with a toast when
 * started without their extra.
 */
package com.garlelor.ui.activity.home;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.event.ReadMsgEvent;
import com.garlelor.ui.activity.TestSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.garlelor.ui.activity.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    /**
     * Set from the EventBus thread that delivers ReadMsgEvent. The test polls it until it turns
     * true.
     */
    private boolean read;

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Before
    public void login() {
        TestSupport.login("13800000001");
    }

    /**
     * The subscriber method that sets read when a ReadMsgEvent arrives.
     */
    @Subscribe
    public void onRead(ReadMsgEvent event) {
        read = true;
    }

    /** 消息分类与未读数 → 某类消息列表 → 阅读一条后标记已读、未读数减少 */
    @Test
    public void readingMessageMarksItRead() {
        ActivityController<MessageActivity> home = Robolectric.buildActivity(MessageActivity.class).setup();
        RecyclerView types = home.get().findViewById(R.id.rvSystemMsgList);
        // Waits for at least three categories, then takes the first one, system notices.
        View system = HomeTestSupport.item(types, 3, 0);
        assertEquals("系统通知", text(system, R.id.tvMsgListTitle));
        // The current unread count of system notices, kept to check the decrease after reading.
        int unread = Integer.parseInt(text(system, R.id.tvMsgListNumber));
        assertTrue(unread > 0);
        // The second category has no unread messages, so its count view is hidden but keeps its
        // space (INVISIBLE).
        assertEquals(View.INVISIBLE, types.getLayoutManager().findViewByPosition(1).findViewById(R.id.tvMsgListNumber).getVisibility());

        system.performClick();
        Intent toList = shadowOf(home.get()).getNextStartedActivity();
        // System notices are message type 1.
        assertEquals(1, toList.getIntExtra("msgType", -1));
        MessageTypeActivity list = Robolectric.buildActivity(MessageTypeActivity.class, toList).setup().get();
        assertEquals("系统通知", text(list.getWindow().getDecorView(), R.id.tvPageTitle));
        RecyclerView msgs = list.findViewById(R.id.rvSystemMsgList);
        View welcome = HomeTestSupport.item(msgs, 2, 1);
        assertEquals("欢迎使用云帆", text(welcome, R.id.tvMsgListTitle));

        welcome.performClick();
        // Registered after the click but before the content screen is built. The read event sent
        // while that screen loads is therefore received.
        EventBus.getDefault().register(this);
        MsgContentActivity content = Robolectric.buildActivity(MsgContentActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("云帆为您提供客户管理、项目信息和专业学习服务。", text(content.getWindow().getDecorView(), R.id.tvMsgContent));
        StandIn.idleUntil(() -> read);
        // Unregistered at once, so the bus keeps no reference to this test instance.
        EventBus.getDefault().unregister(this);

        // Pausing and resuming the kept category screen makes it reload. Its first count must
        // become unread − 1, for example 3 to 2.
        home.pause().resume();
        StandIn.idleUntil(() -> String.valueOf(unread - 1).equals(text(types.getLayoutManager().findViewByPosition(0), R.id.tvMsgListNumber)));
    }

    /** 未传消息类型：提示“参数传递错误”并关闭 */
    @Test
    public void missingTypeFinishes() {
        // Started with no msgType extra.
        MessageTypeActivity list = Robolectric.buildActivity(MessageTypeActivity.class).setup().get();
        assertTrue(list.isFinishing());
        assertEquals("参数传递错误", ShadowToast.getTextOfLatestToast());
    }

    /** 未传消息：同样提示并关闭 */
    @Test
    public void missingMessageFinishes() {
        // Started with no message extra.
        MsgContentActivity content = Robolectric.buildActivity(MsgContentActivity.class).setup().get();
        assertTrue(content.isFinishing());
        assertEquals("参数传递错误", ShadowToast.getTextOfLatestToast());
    }
}
