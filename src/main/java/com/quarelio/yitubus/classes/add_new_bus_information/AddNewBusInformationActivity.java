/*
 * Hosts the add-bus screen by placing one of two fragments, an input form or a result view, in the
 * container. init reads the startType extra to choose the first one, and switchToResult later
 * swaps between them with a slide animation. Both fragments are created lazily and kept in fields,
 * so switching back and forth reuses the same instances.
 */
package com.quarelio.yitubus.classes.add_new_bus_information;

import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.quarelio.yitubus.R;
import com.quarelio.yitubus.classes.add_new_bus_information.fragment.FillBusInfoFragment_;
import com.quarelio.yitubus.classes.add_new_bus_information.fragment.FillBusInfoResultFragment_;
import com.quarelio.yitubus.classes.base.BaseActivity;

import lanvozo.cn.library.views.NavigationBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_new_bus_information)
public class AddNewBusInformationActivity extends BaseActivity {
	@ViewById(R.id.navigationBar)
	NavigationBar navigationBar;
	public static final int FILLBUSINFO = 1;
	public static final int FILLBUSINFORESULT = 2;
	public static final int START_TYPE_LOGIN = 1;
	public static final int START_TYPE_OTHER = 2;
	private FragmentManager fragmentmanager;
	private FillBusInfoFragment_ fillBusInfoFragment;
	private FillBusInfoResultFragment_ fillBusInfoResultFragment;
	/**
	 * Reads 0 when the extra is missing, which init treats like START_TYPE_OTHER.
	 */
	private int startType=0;

	@AfterViews
	void init() {
		// Registers the activity as the bar's callback target.
		navigationBar.callback = this;
		navigationBar.setTitle("添加车辆信息");
		navigationBar.setTitleColor(getResources().getColor(R.color.font_black));
		navigationBar.setLeftButton(R.drawable.return_arrow);
		startType = getIntent().getIntExtra("startType", 0);
		// For example, startType 1 opens straight on the result fragment, while 2, 0 or any other
		// value opens the form.
		if (startType == START_TYPE_LOGIN) {
			fragmentmanager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentmanager
					.beginTransaction();
			fillBusInfoResultFragment = new FillBusInfoResultFragment_();
			fragmentTransaction.replace(R.id.container,
					fillBusInfoResultFragment).commit();
		}else{
			fragmentmanager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentmanager
					.beginTransaction();
			fillBusInfoFragment = new FillBusInfoFragment_();
			fragmentTransaction.replace(R.id.container,
					fillBusInfoFragment).commit();
		}
	}

	/**
	 * callType names the fragment being left: FILLBUSINFO moves to the result and
	 * FILLBUSINFORESULT moves back to the form. Other values do nothing. It relies on init having
	 * set fragmentmanager first.
	 */
	public void switchToResult(int callType) {
		switch (callType) {
		case FILLBUSINFO:
			// init builds only one of the two fragments, so the other is first created here.
			if (fillBusInfoResultFragment == null) {
				fillBusInfoResultFragment = new FillBusInfoResultFragment_();
			}
			FragmentTransaction fragmentTransaction = fragmentmanager
					.beginTransaction();
			
			fragmentTransaction.setCustomAnimations(
					R.anim.fragment_in_from_right,
					R.anim.fragment_out_from_right);
			fragmentTransaction.replace(R.id.container,
					fillBusInfoResultFragment).commit();
			break;
		case FILLBUSINFORESULT:
			if (fillBusInfoFragment == null) {
				fillBusInfoFragment = new FillBusInfoFragment_();
			}
			FragmentTransaction fragmentTransaction2 = fragmentmanager
					.beginTransaction();
			fragmentTransaction2.setCustomAnimations(
					R.anim.fragment_in_from_right,
					R.anim.fragment_out_from_right);
			fragmentTransaction2.replace(R.id.container, fillBusInfoFragment).commit();
		default:
			break;
		}

	}

}
