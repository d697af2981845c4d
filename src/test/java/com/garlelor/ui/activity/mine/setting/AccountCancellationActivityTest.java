/*
 * Checks account cancellation against the server StandIn starts. The submit button is enabled only
 * by the agreement checkbox. Submitting clears the access token, starts the code login screen and
 * finishes the page.
 */
package com.garlelor.ui.activity.mine.setting;

import android.widget.CheckBox;

import com.garlelor.R;
import com.garlelor.StandIn;
import com.garlelor.ui.activity.Login;
import com.garlelor.ui.activity.login.VfnCodeLoginActivity;
import com.zxh.net.util.SpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 注销账号：勾选须知后才能提交，提交后清除登录数据回到登录页 */
@RunWith(RobolectricTestRunner.class)
public class AccountCancellationActivityTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    @Test
    public void agreeThenSubmitReturnsToLogin() {
        Login.as("13800000001");
        AccountCancellationActivity activity = Robolectric.buildActivity(AccountCancellationActivity.class).setup().get();
        // Submit stays disabled until the checkbox is ticked; setChecked alone enables it, with no
        // click needed.
        assertFalse(activity.findViewById(R.id.tvSubmitBtn).isEnabled());
        ((CheckBox) activity.findViewById(R.id.cbAgreeProtocol)).setChecked(true);
        assertTrue(activity.findViewById(R.id.tvSubmitBtn).isEnabled());

        activity.findViewById(R.id.tvSubmitBtn).performClick();
        // These checks run straight after the click with no looper idling, so the token clearing,
        // the login launch and the finish all happen within the click.
        assertTrue(SpUtils.getString("access_token").isEmpty());
        assertEquals(VfnCodeLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
