package com.vn.fenrabex.app;

import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import com.vn.fenrabex.R;
import com.vn.fenrabex.StandInRule;
import com.vn.fenrabex.api.LoginManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import vn.com.mimenix.projectbase.adapter.BaseRecyclerAdapter;
import vn.com.mimenix.projectbase.network.request.RequestManager;

@RunWith(RobolectricTestRunner.class)
public class J5ScratchTest {
    @Rule public StandInRule standIn = new StandInRule();
    MainActivity a;

    @Test
    public void probe() throws Exception {
        LoginManager.getInstance().response = null;
        RequestManager.reset();
        standIn.addAccount("viewer@example.com", "viewer123", true);
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
        a = c.create().get();
        System.out.println("Q0 added=" + a.getLoadingDialog().isAdded() + " tag=" + a.getFragmentManager().findFragmentByTag("dialog"));
        c.start();
        System.out.println("Q1 added=" + a.getLoadingDialog().isAdded() + " tag=" + a.getFragmentManager().findFragmentByTag("dialog"));
        c.postCreate(null).resume();
        System.out.println("Q2 added=" + a.getLoadingDialog().isAdded() + " tag=" + a.getFragmentManager().findFragmentByTag("dialog") + " req=" + standIn.server.requests());
        c.visible();
        System.out.println("P0 added=" + a.getLoadingDialog().isAdded() + " dlg=" + a.getLoadingDialog().getDialog());
        StandInRule.idleUntil(() -> films() > 0, 10000);
        System.out.println("P1 added=" + a.getLoadingDialog().isAdded() + " removing=" + a.getLoadingDialog().isRemoving() + " dlgShowing=" + (a.getLoadingDialog().getDialog() == null ? null : a.getLoadingDialog().getDialog().isShowing()));
        StandInRule.idleUntil(() -> false, 500);
        System.out.println("P2 added=" + a.getLoadingDialog().isAdded() + " req=" + standIn.server.requests());
        a.findViewById(R.id.bt_film_hot).performClick();
        System.out.println("P3 hot=" + ((RadioButton) a.findViewById(R.id.bt_film_hot)).isChecked() + " retail=" + ((RadioButton) a.findViewById(R.id.bt_film_retail)).isChecked());
        StandInRule.idleUntil(() -> false, 2000);
        System.out.println("P4 hot=" + ((RadioButton) a.findViewById(R.id.bt_film_hot)).isChecked() + " retail=" + ((RadioButton) a.findViewById(R.id.bt_film_retail)).isChecked() + " frag=" + a.getSupportFragmentManager().findFragmentById(a.getContentId()) + " films=" + films() + " bs=" + a.getSupportFragmentManager().getBackStackEntryCount());
        System.out.println("P5 req=" + standIn.server.requests());
        standIn.server.expireSessions();
        a.findViewById(R.id.bt_film_theater).performClick();
        StandInRule.idleUntil(() -> false, 3000);
        System.out.println("P6 films=" + films() + " req=" + standIn.server.requests());
    }

    int films() {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list_data);
        return list != null && list.getAdapter() instanceof BaseRecyclerAdapter ? ((BaseRecyclerAdapter<?>) list.getAdapter()).getDataCount() : 0;
    }
}
