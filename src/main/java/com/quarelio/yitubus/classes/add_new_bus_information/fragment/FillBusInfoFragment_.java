/*
 * Subclass of FillBusInfoFragment that does the view binding and click wiring the parent declares
 * with annotations. In onCreate it installs its own notifier, so init_ registers the fragment as a
 * listener on it. Once the view exists, onViewCreated fires that notifier, which looks up each
 * view field, hooks the clicks to onViewClick and then calls AfterViews. findViewById searches
 * only the held content view, so lookups before onCreateView or after onDestroyView return null.
 * Instances should come from builder() so this subclass, not the parent, is created.
 */
package com.quarelio.yitubus.classes.add_new_bus_information.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.quarelio.yitubus.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FillBusInfoFragment_ extends FillBusInfoFragment
        implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier just for init_ and super.onCreate so registration
        // lands on it, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the parent if it made one; otherwise it inflates the form layout
        // without attaching it, leaving that to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_fill_businfo, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so lookups after teardown return null instead of stale views.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is installed at this moment, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs only after super has seen the view, so every field is set before AfterViews
        // runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivBusphotoTwo = ((ImageView) hasViews.findViewById(R.id.ivBusphotoTwo));
        edBusGetLicenseDate = ((EditText) hasViews.findViewById(R.id.edBusGetLicenseDate));
        edBusActSeat = ((EditText) hasViews.findViewById(R.id.edBusActSeat));
        ivBusphotoOne = ((ImageView) hasViews.findViewById(R.id.ivBusphotoOne));
        spProvinceSpinner = ((MaterialSpinner) hasViews.findViewById(R.id.spProvinceSpinner));
        edBusType = ((EditText) hasViews.findViewById(R.id.edBusType));
        ivBusDrivenLicense = ((ImageView) hasViews.findViewById(R.id.ivBusDrivenLicense));
        btnFinish = ((Button) hasViews.findViewById(R.id.btnFinish));
        ivBusOperLicense = ((ImageView) hasViews.findViewById(R.id.ivBusOperLicense));
        ivBusphotoThree = ((ImageView) hasViews.findViewById(R.id.ivBusphotoThree));
        edRestCarNumber = ((EditText) hasViews.findViewById(R.id.edRestCarNumber));
        // Each listener is attached only if the layout has that id; a missing view is skipped
        // rather than failing.
        if (ivBusDrivenLicense != null) {
            ivBusDrivenLicense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FillBusInfoFragment_.this.onViewClick(view);
                }
            });
        }
        if (ivBusOperLicense != null) {
            ivBusOperLicense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FillBusInfoFragment_.this.onViewClick(view);
                }
            });
        }
        if (ivBusphotoOne != null) {
            ivBusphotoOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FillBusInfoFragment_.this.onViewClick(view);
                }
            });
        }
        if (ivBusphotoTwo != null) {
            ivBusphotoTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FillBusInfoFragment_.this.onViewClick(view);
                }
            });
        }
        if (ivBusphotoThree != null) {
            ivBusphotoThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FillBusInfoFragment_.this.onViewClick(view);
                }
            });
        }
        if (btnFinish != null) {
            btnFinish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FillBusInfoFragment_.this.onViewClick(view);
                }
            });
        }
        // Called last so the spinner and photo array setup sees the bound fields.
        AfterViews();
    }

    @SuppressWarnings("unused")
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FillBusInfoFragment> {


        @Override
        public FillBusInfoFragment build() {
            // Builds the subclass so the binding above takes place, and passes on any arguments
            // set on the builder.
            FillBusInfoFragment_ fragment_ = new FillBusInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
