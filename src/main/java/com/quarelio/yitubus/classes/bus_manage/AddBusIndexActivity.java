/*
 * A landing screen for adding a vehicle: it sets up the navigation bar, and when the finish button
 * is tapped it opens the new-bus-information screen. The layout binds the fields below before init
 * runs.
 */
package com.quarelio.yitubus.classes.bus_manage;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.classes.add_new_bus_information.AddNewBusInformationActivity_;
import com.quarelio.yitubus.classes.base.BaseActivity;

import lanvozo.cn.library.views.NavigationBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_bus_index)
public class AddBusIndexActivity extends BaseActivity {

    @ViewById(R.id.navigationBar)
    NavigationBar navigationBar;

    @ViewById(R.id.btnFinish)
    Button btnFinish;
    @AfterViews
    void init(){
        // Making this activity the bar's callback lets the bar report its button taps to this
        // activity.
        navigationBar.callback = this;
        navigationBar.setTitle("添加车辆信息");
        navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
        navigationBar.setLeftButton(R.drawable.return_arrow);
    }
    @Click(R.id.btnFinish)
    void onButtonClick(View view){
        // This starts the generated AddNewBusInformationActivity_ subclass rather than the
        // annotated class, so the target's injected views get set up.
        Intent intent = new Intent(this,AddNewBusInformationActivity_.class);
        startActivity(intent);
    }

}
