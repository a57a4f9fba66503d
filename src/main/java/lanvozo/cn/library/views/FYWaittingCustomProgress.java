/*
 * Builds a centred waiting dialog from a fixed layout and style over a lightly dimmed background,
 * and can show a message line in it. Use createDialog to get a dialog that has content. setMessage
 * looks up the message view in that layout, so it relies on setContentView having already run.
 */
package lanvozo.cn.library.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import lanvozo.cn.library.R;

/**
 *
 * 自定义的等待数据加载框
 */
public class FYWaittingCustomProgress extends Dialog{
	
	/**
	 * Left null: createDialog keeps each dialog in a local, so no finished screen's dialog outlives
	 * it here. setMessage returns the dialog it was called on.
	 */
	private static FYWaittingCustomProgress customProgressDialog = null;
	
	private Context context = null;
	
	public FYWaittingCustomProgress(Context context){
		super(context);
		this.context = context;
	}
	
	/**
	 * createDialog uses this constructor, which leaves the context field null.
	 */
	public FYWaittingCustomProgress(Context context, int theme) {
        super(context, theme);
    }
    
    public static FYWaittingCustomProgress createDialog(Context context){
    	FYWaittingCustomProgress customProgressDialog = new FYWaittingCustomProgress(context, R.style.Alert_Dialog);
    	customProgressDialog.setContentView(R.layout.views_waitting_progress_bar);
    	customProgressDialog.setTitle("");
    	customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
    	WindowManager.LayoutParams lp = customProgressDialog.getWindow().getAttributes();  
        // A value of 0.2 darkens whatever is behind the dialog by 20%, where 0 means no dimming
        // and 1 means fully black.
        lp.dimAmount=0.2f;  
        customProgressDialog.getWindow().setAttributes(lp);   
    	return customProgressDialog;
    }
 
 
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
    }
 
    /**
     * 
     * [Summary]
     *       setMessage 提示内容
     * @param strMessage
     * @return
     *
     */
    public FYWaittingCustomProgress setMessage(String strMessage){
    	// Null or empty text leaves the message view as the layout defines it. The dialog is
    	// returned either way, so calls can be chained after createDialog.
    	if(strMessage!=null && strMessage.length()>0){
    		TextView txt = (TextView) this.findViewById(R.id.message);
			findViewById(R.id.message).setVisibility(View.VISIBLE);
			txt.setText(strMessage);
			txt.invalidate();
    	}
    	return this;
    }
    
    public void onDestory(){
    	customProgressDialog = null;
    }
}
