/*
 * Hosts two child order lists in one container and switches between them with the navigation bar's
 * left and right buttons. Each list is added once under a tag and is afterwards only shown or
 * hidden, so both keep their loaded rows while switching. The in-progress list is created at
 * startup, or recovered by its tag after recreation. Each time this fragment resumes, the
 * in-progress list is asked to reload its first page.
 */
package com.quarelio.yitubus.classes.root.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.classes.base.BaseFragment;
import com.quarelio.yitubus.views.OrderFragmentNavigationBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 订单页面
 */
@EFragment(R.layout.fragment_root_order)
public class OrderFragment extends BaseFragment {

    @ViewById(R.id.oFNavigationBar)
    OrderFragmentNavigationBar oFNavigationBar;
    @ViewById(R.id.flContiner)
    FrameLayout flContiner;

    /**
     * Child list instances; each is null until it is added or found by tag in the child fragment
     * manager.
     */
    OrderProgresFragment_ orderProgresFragment;
    OrderDoneFragment_ orderDoneFragment;


    @AfterViews
    void AfterViews(){
        // Left shows the in-progress list and right shows the finished list; each handler hides
        // the other list in the same transaction, so only one is visible at a time.
        oFNavigationBar.setOrderNaviEventCallBack(new OrderFragmentNavigationBar.IOrderNaviEventCallback() {
            @Override
            public void onLeftButtonClick() {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // First use adds the list under its tag; later uses only show it, so its rows are
                // not loaded again.
                if(orderProgresFragment == null){
                    orderProgresFragment = new OrderProgresFragment_();
                    transaction.add(R.id.flContiner,orderProgresFragment,"progress");
                }else{
                    transaction.show(orderProgresFragment);
                }
                // The finished list is hidden only if it has been created, since hide needs an
                // existing fragment.
                if(orderDoneFragment != null){
                    transaction.hide(orderDoneFragment);
                }

                transaction.commit();
            }

            @Override
            public void onRightButtonClick() {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // Mirrors the left button: the finished list is created on first use and reused
                // afterwards.
                if(orderDoneFragment == null){
                    orderDoneFragment = new OrderDoneFragment_();
                    transaction.add(R.id.flContiner,orderDoneFragment,"done");
                }else{
                    transaction.show(orderDoneFragment);
                }
                if(orderProgresFragment != null){
                    transaction.hide(orderProgresFragment);
                }

                transaction.commit();
            }
        });

        // The in-progress list is added at startup, so the left button always finds it already
        // created and just shows it. After a recreation the child manager has restored both lists,
        // and they are taken back by their tags instead of being added again.
        FragmentManager fm = getChildFragmentManager();
        orderProgresFragment = (OrderProgresFragment_) fm.findFragmentByTag("progress");
        orderDoneFragment = (OrderDoneFragment_) fm.findFragmentByTag("done");
        if (orderProgresFragment == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            orderProgresFragment = new OrderProgresFragment_();
            transaction.add(R.id.flContiner,orderProgresFragment,"progress");
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on AfterViews having set orderProgresFragment, either by finding it by tag or by
        // creating it.
        orderProgresFragment.refreshOrderList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden){
            // Shows a short toast whenever this fragment becomes visible again.
            Toast.makeText(getActivity(),"orderFragment",Toast.LENGTH_SHORT).show();
        }
        super.onHiddenChanged(hidden);

    }
}
