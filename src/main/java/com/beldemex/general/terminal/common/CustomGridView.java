/*
 * GridView that, when its layout height is wrap_content, measures against a very large AT_MOST
 * height so all rows are laid out at full size; otherwise it measures normally. The two public
 * fields let callers tag each instance.
 */
package com.beldemex.general.terminal.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView {

	public String viewFlagName;//当前gridview对象标识符
	public int viewFlagIndex;//当前gridview对象标识符
	
	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/*
	重写 onMeasure() 函数, 高度为 WRAP_CONTENT 时展开全部条目
	* */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mExpandSpec;

		// Layout params must be set before measuring, which holds once the view is in a layout.
		if (this.getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
			// The shift keeps the size inside the 30 bits a MeasureSpec reserves for size, leaving
			// the mode bits intact.
			mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		else {
			mExpandSpec = heightMeasureSpec;
		}

        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }
	
}
