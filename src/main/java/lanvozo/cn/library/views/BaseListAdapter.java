/*
 * Generic adapter base that keeps the caller's list by reference and answers count, item and id
 * from it, while subclasses inflate rows through mInflater. It also owns one waiting dialog and
 * builds confirm dialogs on the context it was created with.
 */
package lanvozo.cn.library.views;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有数据列表，并提供等待框和确认框。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected LayoutInflater mInflater;
    private Context mContext;
    private List<T> mData;
    private FYWaittingCustomProgress waittingDialog;

    public BaseListAdapter(Context context, List<T> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Stored without copying, so changes the caller makes to the list appear after
        // notifyDataSetChanged.
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        // position is used directly as the list index, and the list throws for anything outside 0
        // to size-1.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when items are inserted before it.
        return position;
    }

    public List<T> getData() {
        return mData;
    }

    public void addDataAt(T data, int index) {
        // Does not call notifyDataSetChanged, so the list on screen updates only after the caller
        // does.
        mData.add(index, data);
    }

    public void startWaitingDialog() {
        // Dismisses any earlier dialog first, so this adapter shows at most one at a time.
        dismissWaitingDialog();
        waittingDialog = FYWaittingCustomProgress.createDialog(mContext);
        waittingDialog.show();
    }

    public void dismissWaitingDialog() {
        if (waittingDialog != null) {
            waittingDialog.dismiss();
            waittingDialog = null;
        }
    }

    public void showAlertDialog(String title, String message, DialogInterface.OnClickListener okListener, String okText,
                                DialogInterface.OnClickListener cancelListener, String cancelText) {
        new AlertDialog.Builder(mContext).setTitle(title).setMessage(message)
                .setPositiveButton(okText, okListener).setNegativeButton(cancelText, cancelListener).show();
    }
}
