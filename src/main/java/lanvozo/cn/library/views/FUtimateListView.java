/*
 * Stacks a FysXListView and a centred grey status text in one frame, and keeps the list that holds
 * the rows. Callers either replace the rows or append a page of them. Both paths tell the adapter
 * and then show the empty message (status 2) or hide the text (status 0). Every status change also
 * stops the list's refresh and load-more, so reporting a result ends any pending pull. setAdapter
 * must be called before any data is pushed, because dataChanged calls the adapter directly.
 */
package lanvozo.cn.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表容器：FysXListView 加上它的数据源，以及覆盖在列表上的状态提示
 * （状态 0 正常，1 加载中，2 无数据，3 加载失败）。
 */
public class FUtimateListView<T> extends FrameLayout {
    /**
     * Indexed by status code, so only 0 to 3 are valid. Any other value makes
     * changeIndicaterStatus throw.
     */
    private static final String[] INDICATER_TEXTS = {"", "加载中...", "暂无数据", "加载失败"};
    private FysXListView listView;
    private TextView indicater;
    /**
     * The same list object is kept for the life of the view and is only cleared or appended to.
     * Anything holding the reference from getDataSource therefore sees every change.
     */
    private List<T> dataSource = new ArrayList<T>();
    private BaseAdapter adapter;

    public FUtimateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new FysXListView(context, null);
        addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        indicater = new TextView(context);
        indicater.setTextColor(0xFF999999);
        addView(indicater, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        changeIndicaterStatus(0);
    }

    public FysXListView getListView() {
        return listView;
    }

    public List<T> getDataSource() {
        return dataSource;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        // Setting an adapter while no data is held shows the empty message at once.
        changeIndicaterStatus(dataSource.isEmpty() ? 2 : 0);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void refreshNotifyDataSetChanged(List<T> list) {
        notifyDataSetChanged(list);
    }

    /**
     * Appends a page to the rows already held, while notifyDataSetChanged replaces all of them.
     */
    public void loadMoreNotifyDataSetChanged(List<T> list) {
        dataSource.addAll(list);
        dataChanged();
    }

    public void notifyDataSetChanged(List<T> list) {
        dataSource.clear();
        dataSource.addAll(list);
        dataChanged();
    }

    private void dataChanged() {
        adapter.notifyDataSetChanged();
        changeIndicaterStatus(dataSource.isEmpty() ? 2 : 0);
    }

    /**
     * 切换状态提示，同时结束正在进行的刷新和加载。
     */
    public void changeIndicaterStatus(int status) {
        indicater.setText(INDICATER_TEXTS[status]);
        // Status 0 uses GONE, so the hidden text takes no space over the list.
        indicater.setVisibility(status == 0 ? GONE : VISIBLE);
        listView.stopRefresh();
        listView.stopLoadMore();
    }
}
