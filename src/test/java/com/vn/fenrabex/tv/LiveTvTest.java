package com.vn.fenrabex.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.vn.fenrabex.R;
import com.vn.fenrabex.StandInRule;
import com.vn.fenrabex.TiviActivity;
import com.vn.fenrabex.api.LoginManager;
import com.vn.fenrabex.app.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class LiveTvTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void explore() throws Exception {
        LoginManager.getInstance().response = null;
        standIn.addAccount("viewer@example.com", "viewer123", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(StandInRule.idleUntil(() -> LoginManager.getInstance().response != null, 10000));
        main.findViewById(R.id.bt_tivi).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        System.out.println("INTENT " + intent);
        TiviActivity tv = Robolectric.buildActivity(TiviActivity.class, intent).setup().get();
        RecyclerView strip = (RecyclerView) tv.findViewById(R.id.rcv_channels);
        StandInRule.idleUntil(() -> false, 2000);
        System.out.println("REQ " + standIn.server.requests());
        System.out.println("items " + (strip.getAdapter() == null ? -1 : strip.getAdapter().getItemCount()) + " children " + strip.getChildCount());
        System.out.println("focus " + tv.getCurrentFocus() + " touch " + tv.getWindow().getDecorView().isInTouchMode());
        View pv = tv.findViewById(R.id.sepv_channel);
        System.out.println("F0 " + tv.getWindow().getDecorView().findFocus());
        System.out.println("pv focusable " + pv.isFocusable() + " hasFocus " + pv.hasFocus() + " size " + pv.getWidth() + "x" + pv.getHeight() + " strip " + strip.getWidth() + " child0 " + strip.getChildAt(0).getWidth());
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN}) {
            press(tv, key);
            View f = tv.getWindow().getDecorView().findFocus();
            System.out.println("after " + key + " focus " + f + " pos " + (f != null && f.getParent() == strip ? strip.getChildAdapterPosition(f) : -9));
        }
        System.out.println("text " + ((android.widget.TextView) tv.findViewById(R.id.txt_channelNumber)).getText());
    }

    static void press(TiviActivity tv, int keyCode) {
        View root = tv.getWindow().getDecorView();
        boolean handled = tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : 0;
        System.out.println("handled " + handled);
        if (!handled && direction != 0) {
            View focused = root.findFocus();
            if (focused == null) { System.out.println("restore " + root.restoreDefaultFocus()); return; }
            View next = focused.focusSearch(direction);
            System.out.println("next " + next);
            if (next != null) next.requestFocus(direction);
        }
    }
}
