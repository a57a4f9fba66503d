/*
 * Extends MyFragment with view binding and layout inflation for a screen of six clickable text
 * items and a navigation bar. During onCreate, a private notifier is made the current one so that
 * init_ registers this fragment as its listener. Once the view exists, onViewCreated fires that
 * notifier, which runs onViewChanged. onViewChanged looks up each view by id, routes all six text
 * items' clicks to onViewClick and then calls afterViews. findViewById answers only while a
 * content view is held, which is from onCreateView until onDestroyView. The nested builder creates
 * instances carrying the builder's arguments.
 */
package com.quarelio.yitubus.classes.root.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarelio.yitubus.R;

import lanvozo.cn.library.views.NavigationBar;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyFragment_
    extends MyFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while this fragment is being created, and later fires them
     * once its view has been created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned from onCreateView; it is cleared again in onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registerOnViewChangedListener call inside
        // init_ attach to it; the previous notifier is put back afterwards so that creation of
        // another object is not redirected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes priority; the layout is inflated only when the
        // superclass returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_root_my, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference makes findViewById return null until the next onCreateView.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Must run while the replaced notifier is active, which onCreate guarantees by calling it
        // between the two replaceNotifier calls.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass has handled the view, so that onViewChanged binds fields from
        // a fully created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the inflated layout lacks that id, so every listener below is
        // attached only to a non-null view.
        tvDrivierManage = ((TextView) hasViews.findViewById(R.id.tvDrivierManage));
        tvSystem = ((TextView) hasViews.findViewById(R.id.tvSystem));
        tvWallet = ((TextView) hasViews.findViewById(R.id.tvWallet));
        navigationBar = ((NavigationBar) hasViews.findViewById(R.id.navigationBar));
        tvTakeOrderCity = ((TextView) hasViews.findViewById(R.id.tvTakeOrderCity));
        tvBusTeam = ((TextView) hasViews.findViewById(R.id.tvBusTeam));
        tvBusManage = ((TextView) hasViews.findViewById(R.id.tvBusManage));
        // All six click listeners forward the clicked view to the same onViewClick, which can tell
        // the items apart by the view's id; the navigation bar gets no listener here.
        if (tvBusTeam!= null) {
            tvBusTeam.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.onViewClick(view);
                }

            }
            );
        }
        if (tvTakeOrderCity!= null) {
            tvTakeOrderCity.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.onViewClick(view);
                }

            }
            );
        }
        if (tvBusManage!= null) {
            tvBusManage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.onViewClick(view);
                }

            }
            );
        }
        if (tvDrivierManage!= null) {
            tvDrivierManage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.onViewClick(view);
                }

            }
            );
        }
        if (tvWallet!= null) {
            tvWallet.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.onViewClick(view);
                }

            }
            );
        }
        if (tvSystem!= null) {
            tvSystem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.onViewClick(view);
                }

            }
            );
        }
        // Runs only after every field is bound and every listener is attached, so afterViews can
        // use the views directly.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder< FragmentBuilder_ , MyFragment >
    {


        @Override
        public MyFragment build() {
            // Arguments gathered through the builder are set on the new instance before it is
            // returned.
            MyFragment_ fragment_ = new MyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
