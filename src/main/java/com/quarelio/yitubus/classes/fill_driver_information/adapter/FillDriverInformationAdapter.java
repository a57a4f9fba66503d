/*
 * List adapter that shows one row per bus from the fetched data, plus a final footer row with a
 * finish button. Tapping a row's arrow opens a shared popup listing the drivers not yet assigned.
 * Picking one stores the driver on that bus, removes it from the popup list and puts back the
 * row's previous driver, which is looked up by name. The popup, the target text view and the
 * target position are fields set on each arrow tap and read by the popup's item handler. The
 * footer turns every bus's stored driver into submit parameters for the listener.
 */
package com.quarelio.yitubus.classes.fill_driver_information.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quarelio.yitubus.R;
import com.quarelio.yitubus.bean.BusInfoExt;
import com.quarelio.yitubus.bean.BusWithDriverDo;
import com.quarelio.yitubus.bean.EnginerInfoDO;
import com.quarelio.yitubus.bean.FillBusDriverSubmitInfo;
import com.quarelio.yitubus.classes.bus_manage.AddNewBusDriverActivity;
import com.quarelio.yitubus.classes.bus_manage.AddNewBusDriverActivity_;
import com.quarelio.yitubus.classes.fill_driver_information.FillDriverInformationActivity;
import com.quarelio.yitubus.classes.fill_driver_information.Interface.IShowDriverButtonListener;
import com.quarelio.yitubus.classes.fill_driver_information.Interface.ISubmitButtonListener;
import com.quarelio.yitubus.utils.Base64;
import com.quarelio.yitubus.utils.Utility;

import lanvozo.cn.library.views.BaseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FillDriverInformationAdapter extends BaseListAdapter<BusInfoExt> {

    private ListView popWindowListView;

    private PopupWindow popupWindow;

    /**
     * Drivers still offered in the popup. The item handler removes the picked driver and re-adds
     * the replaced one.
     */
    private List<EnginerInfoDO> driverNameList;

    /**
     * Maps each fetched driver by name so that a replaced row's name shown on screen can be turned
     * back into its driver object. When two drivers share a name, the later one wins.
     */
    private Map<String, EnginerInfoDO> allDriverNameMap = new HashMap<>();

    private PopWindowAdapter popWindowAdapter;

    private IShowDriverButtonListener listener;

    /**
     * Set on each arrow tap so the popup's item handler knows which row's text view and which bus
     * to update.
     */
    private TextView targetTextView;

    private int targetPosition;

    private ISubmitButtonListener iSubmitButtonListener;

    private Context context;

    private int offerId;

    private TextView tvGoAddDriver;

    /**
     * The fetched object. The item handler writes chosen drivers into its bus list, and
     * getSubmitParams reads them back from there.
     */
    private BusWithDriverDo dataSource;


    public FillDriverInformationAdapter(Context context, BusWithDriverDo busWithDriverDo, int offerId) {

        // The bus list becomes the adapter's data, so its size decides where the footer goes.
        super(context, busWithDriverDo.getBus_info());
        this.context = context;
        this.offerId = offerId;
        this.dataSource = busWithDriverDo;
        generateallDriverNameMap(busWithDriverDo.getEnginer_info());
        // This assignment comes after generateallDriverNameMap, which also sets driverNameList, so
        // the fetched driver list is what remains.
        driverNameList = busWithDriverDo.getEnginer_info();

        // With no drivers in the response, the popup still gets an empty list rather than null.
        if(driverNameList == null) driverNameList = new ArrayList<>();

    }

    private void generateallDriverNameMap(List<EnginerInfoDO> driverInfoDOs) {
        driverNameList = new ArrayList<>();
        // With a null list the name map stays empty, so replaced drivers are never re-added to the
        // popup.
        if(driverInfoDOs == null) return;
        for(EnginerInfoDO driverInfoDO : driverInfoDOs) {
            allDriverNameMap.put(driverInfoDO.getName(), driverInfoDO);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2; // 内容项和底部按钮两种布局
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits one past the last bus. For example, 3 buses give a count of 4, positions
        // 0 to 2 are bus rows of type 0, and position 3 is the footer of type 1.
        return (position == this.getData().size())? 1 : 0; // 设置为最后一项
    }

    @Override
    public int getCount() {
        // One extra slot is added for the footer row.
        return super.getCount() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {

            case 0: // 如果为内容项
                final ViewHolder holder;
                final BusInfoExt item = getItem(position);

                if (convertView == null) {

                    holder = new FillDriverInformationAdapter.ViewHolder();
                    convertView = mInflater.inflate(R.layout.viewholder_fill_driver_information, null);

                    holder.tvCarName        = (TextView)  convertView.findViewById(R.id.tvCarName);
                    holder.tvCarNumber      = (TextView)  convertView.findViewById(R.id.tvCarNumber);
                    holder.tvDriverName     = (TextView)  convertView.findViewById(R.id.tvDriverName);
                    holder.ivShowDriverList = (ImageView) convertView.findViewById(R.id.ivShowDriverList);
                    holder.linearLayout     = (LinearLayout) convertView.findViewById(R.id.ll_base);

                    convertView.setTag(holder);

                } else {
                    holder = (FillDriverInformationAdapter.ViewHolder) convertView.getTag();
                }

                // The listener is set again on every bind so a recycled row captures its current
                // holder and position.
                holder.ivShowDriverList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 点击按钮后显示PopupWindow
                        getPopupWindow(holder.linearLayout);
                        // getPopupWindow has just either dismissed the existing popup or built it
                        // sized to this row. The target is then recorded before showing it so the
                        // item handler updates this row.
                        targetTextView = holder.tvDriverName;
                        targetPosition = position;
                        // 以holder.linearLayout为基准放置弹出窗口
                        popupWindow.showAsDropDown(holder.linearLayout);

                    }
                });

                // The driver comes from the bus, so a recycled row shows this bus's pick.
                holder.tvDriverName.setText(item.getDriverInfoDO() == null ? "" : item.getDriverInfoDO().getName());
                holder.tvCarName.setText(item.getBrand());
                // The plate shown is the province prefix joined directly to the number.
                holder.tvCarNumber.setText(item.getProvince() + item.getNumber());

                break;

            case 1: // 最后一项
                FooterViewHolder footer;

                if (convertView == null) {

                    footer = new FooterViewHolder();
                    convertView = mInflater.inflate(R.layout.viewholder_fill_driver_information_footer, null);

                    footer.btnFinish            = (Button) convertView.findViewById(R.id.btnFinish);

                    convertView.setTag(footer);

                } else {
                    footer = (FillDriverInformationAdapter.FooterViewHolder) convertView.getTag();
                }


                // The listener is set on every bind so the footer always reports to the current
                // submit listener.
                footer.btnFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(iSubmitButtonListener != null) {
                            // getSubmitParams may return null, and the activity treats that as an
                            // incomplete form.
                            iSubmitButtonListener.onSubmitButtonClick(getSubmitParams());
                        }
                    }
                });


                break;
        }

        return convertView;
    }

    private Map<String, Object> getSubmitParams() {

        // Capacity 2 with load factor 1.0 fits exactly the two entries put below without resizing.
        Map<String, Object> data = new HashMap<>(2, 1.0f);

        data.put("offer_id", offerId);
        List<FillBusDriverSubmitInfo> jsonStr = new ArrayList<>();
        // The bus list is read from dataSource, where the popup's item handler stored each chosen
        // driver.
        for (BusInfoExt temp : dataSource.getBus_info()) {
            FillBusDriverSubmitInfo tempFillBusDriverSubmitInfo = new FillBusDriverSubmitInfo();
            tempFillBusDriverSubmitInfo.setBus_id(temp.getBus_id());
            // 判断哪些没有填司机
            if(temp.getDriverInfoDO() == null || temp.getDriverInfoDO().getE_id() == null) {
                // The first bus with no driver, or a driver without an id, abandons the whole
                // submission.
                return null;
            }
            else if(temp.getDriverInfoDO().getE_id() > 0) {
                // Buses whose driver id is zero or negative are left out of the list without
                // failing. For example, 3 buses with ids 4, 0 and 6 give two entries.
                tempFillBusDriverSubmitInfo.setE_id(temp.getDriverInfoDO().getE_id());
                jsonStr.add(tempFillBusDriverSubmitInfo);
            }
        }
        // The list is serialized to JSON with fastjson, and its bytes are encoded with the
        // project's Base64 utility under the jsonStr key.
        data.put("jsonStr", Base64.encode(JSON.toJSONString(jsonStr).getBytes()));

        return data;
    }

    /**
     * Cached row views stored with setTag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        TextView tvCarName;
        TextView tvCarNumber;
        TextView tvDriverName;
        ImageView ivShowDriverList;
        LinearLayout linearLayout;
    }

    class FooterViewHolder{
        Button btnFinish;
    }

    public void setIShowDriverButtonListener(IShowDriverButtonListener listener) {
        this.listener = listener;
    }

    public void setISubmitButtonLinstener(ISubmitButtonListener listener) {
        this.iSubmitButtonListener = listener;
    }

    /**
     * 创建PopupWindow
     */
    protected void initPopuptWindow(final View baseView) {

        // The popup is built once and sized from the row passed in: its width matches that row,
        // and its height is five row heights converted through Utility's pixel and dip helpers.
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindow_view = layoutInflater.inflate(R.layout.popview_fill_driver_information, null, false);
        // 创建PopupWindow实例,宽度与baseView相同,高度为baseView的5倍
        popupWindow = new PopupWindow(popupWindow_view, baseView.getWidth(), Utility.dip2px(Utility.px2dip(baseView.getHeight()) * 5), true);
        popWindowListView = (ListView) popupWindow_view.findViewById(R.id.lvDriverNameList);
        tvGoAddDriver = (TextView) popupWindow_view.findViewById(R.id.tvAddNewDriver);

        tvGoAddDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting through the hosting activity routes the new driver to its
                // onActivityResult, which inserts it into this popup's list. This cast requires
                // the context to be FillDriverInformationActivity.
                Intent intent = new Intent(context, AddNewBusDriverActivity_.class);
                intent.putExtra("starType", AddNewBusDriverActivity.NEED_RESULT);
                ((FillDriverInformationActivity)context).startActivityForResult(intent, FillDriverInformationActivity.FILLDRIVRE_REQUEST);
            }
        });
        // 自定义adapter
        popWindowAdapter = new PopWindowAdapter(context, driverNameList);
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                context.getResources().getColor(R.color.white)));

        popWindowListView.setAdapter(popWindowAdapter);
        popWindowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 这个Item会被选中
                String preSelectedName = targetTextView.getText().toString();
                targetTextView.setText(driverNameList.get(position).getName());
                // The chosen driver is stored on the bus before removal, since position indexes
                // the list before remove shifts it. For example, a row showing A and a pick at
                // index 2 of driver B stores B, removes B and appends A at the end.
                dataSource.getBus_info().get(targetPosition).setDriverInfoDO(driverNameList.get(position));
                driverNameList.remove(position);
                // On a row's first assignment its text is empty, so nothing is re-added.
                if(preSelectedName != null && !preSelectedName.equals("") && allDriverNameMap.get(preSelectedName) != null)
                    driverNameList.add(allDriverNameMap.get(preSelectedName));
                popWindowAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        // Touching the popup content dismisses it and clears the field, so the next arrow tap
        // builds a fresh popup sized to the tapped row.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    /**
     * An existing popup is only dismissed here, so the caller's showAsDropDown shows it again
     * under the new row. Without one, it is built from the given row.
     */
    private void getPopupWindow(View baseView) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            this.initPopuptWindow(baseView);
        }
    }

    public void refreshBusDrveriList(EnginerInfoDO data) {
        // A newly created driver is placed first in the popup list.
        popWindowAdapter.addDataAt(data, 0);
        popWindowAdapter.notifyDataSetChanged();
    }

}
