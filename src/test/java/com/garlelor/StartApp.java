/*
 * Runs three cold starts of the app under Robolectric, one per test method, each first seeding
 * preferences. launch starts from SplashActivity and advances the main looper in 100 ms steps for
 * 8 seconds. Whenever the app has started another activity, it saves the current screen, builds
 * the next one from the recorded intent, and stops or destroys the old one depending on
 * isFinishing. save draws the activity's window plus its own dialog windows, found through
 * windows(), into one PNG.
 */
package com.garlelor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.garlelor.ui.activity.login.SplashActivity;
import com.zxh.net.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动命令（README「启动」：mvn -B -ntp test -Dtest=StartApp）。不是测试：类名不以 Test 结尾，平常的 mvn test 不运行它。
 * 启动替身后端，从启动页 SplashActivity 冷启动 App，像用户一样等待（主线程 Looper 随时间推进），不点击任何东西。
 * 宿主（系统）的部分：启动 App 请求的下一个页面、销毁 finish 的页面；把到达的每个页面（窗口根 View 及其上的弹框窗口）
 * 画到 Bitmap，写成 target/screens 下的 PNG，并打印文件名。三种设备状态各冷启动一次。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartApp {
    /**
     * Relative to the working directory; created by launch.
     */
    private static final File DIR = new File("target/screens");
    //每次冷启动等待的时长
    private static final long WAIT_MS = 8000;

    /** 新装的 App：启动页与隐私协议弹框（用户尚未同意） */
    @Test
    public void newInstall() throws Exception {
        launch("1-new-install");
    }

    /** 以前同意过协议、看过引导页、未登录、手机无 SIM 卡：倒计时后到验证码登录 */
    @Test
    public void returningUser() throws Exception {
        // Keys are written before launch so the splash screen reads them on start.
        SpUtils.putBoolean("str_agree_permission_key", true);
        SpUtils.putBoolean("str_guide_key", true);
        launch("2-returning-user");
    }

    /** 演示账号 13800000001 已登录：倒计时后到首页 */
    @Test
    public void signedIn() throws Exception {
        SpUtils.putBoolean("str_agree_permission_key", true);
        SpUtils.putBoolean("str_guide_key", true);
        SpUtils.putBoolean("str_home_guide_key", true);
        // The server's state issues a token for the demo number, stored with an expiry 7 days
        // ahead.
        SpUtils.putString("access_token", StandIn.start().state().login("13800000001"));
        SpUtils.putLong("token_expires", System.currentTimeMillis() + Duration.ofDays(7).toMillis());
        launch("3-signed-in");
    }

    private void launch(String run) throws Exception {
        // Started before the activity is built, so the base URL property is already set.
        StandIn.start();
        DIR.mkdirs();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        int count = 1;
        // uptimeMillis is the simulated clock that idleFor advances, so the loop runs about 80
        // rounds regardless of the real sleeps.
        long end = SystemClock.uptimeMillis() + WAIT_MS;
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20); //替身后端在后台线程应答
            // Each round takes at most one recorded start; later ones wait for the next round.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // The leaving screen is saved before the new one is built, numbered in arrival
                // order.
                save(run, count++, screen.get());
                ActivityController<? extends Activity> previous = screen;
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                // The old screen is stopped only after the new one is up, and destroyed only if it
                // had called finish.
                previous.pause().stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                }
            }
        }
        // Whatever screen is showing when time runs out is saved last.
        save(run, count, screen.get());
    }

    /** 页面窗口的根 View，加上其上显示着的弹框窗口，画到一张 Bitmap 上 */
    private static void save(String run, int index, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        StringBuilder name = new StringBuilder(run + "-" + index + "-" + activity.getClass().getSimpleName());
        for (View window : windows()) {
            //只画这个页面的弹框（弹框窗口的 token 是页面的 token）
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            // Skips the activity's own decor, hidden windows, base application windows and windows
            // owned by another token.
            if (window == decor || !window.isShown() || lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                    || lp.token != activity.getWindow().getAttributes().token) {
                continue;
            }
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // Draws the dialog's dim over the page, e.g. dimAmount 0.5 gives alpha 127.
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            int vertical = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            // Bottom gravity puts the window at the bottom, top at 0, anything else centres it,
            // e.g. a 1480 px bitmap and a 600 px dialog give 440; horizontally it is always
            // centred.
            int top = vertical == Gravity.BOTTOM ? bitmap.getHeight() - window.getHeight()
                    : vertical == Gravity.TOP ? 0 : (bitmap.getHeight() - window.getHeight()) / 2;
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, top);
            window.draw(canvas);
            canvas.restore();
            name.append("+dialog");
        }
        File png = new File(DIR, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] " + png.getPath());
    }

    /** WindowManagerGlobal 里全部窗口的根 View（按显示顺序） */
    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        // WindowManagerGlobal is a hidden framework class, so its instance and mViews list are
        // reached by reflection, then copied into a snapshot.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }
}
