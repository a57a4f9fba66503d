package com.quarelio.yitubus.classes.add_new_bus_information.fragment;

import android.view.View;
import android.widget.Button;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.classes.add_new_bus_information.AddNewBusInformationActivity;
import com.quarelio.yitubus.classes.base.BaseFragment;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Screen shown after a successful upload. The finish button asks the host, assumed to be
 * AddNewBusInformationActivity, to show the form again.
 */
@EFragment(R.layout.fragment_fill_businfo_result)
public class FillBusInfoResultFragment extends BaseFragment {
    @ViewById(R.id.btnFinish)
    Button btnFinish;

    @Click(R.id.btnFinish)
    void onViewClick(View view){
        switch (view.getId()){
            case R.id.btnFinish:
                ((AddNewBusInformationActivity)getActivity()).switchToResult(AddNewBusInformationActivity.FILLBUSINFORESULT);
                break;
        }
    }
}
