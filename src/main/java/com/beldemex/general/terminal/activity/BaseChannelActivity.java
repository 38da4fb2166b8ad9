/*
 * Base screen for a choice of up to three channel entries, with labels and a retailer id shown
 * above them. onCreate sets the activity_base_channel layout and reads "src_type". Subclasses call
 * the setters after super.onCreate, since each one looks its views up in that layout. Only the
 * second and third entries get click handlers here.
 */
package com.beldemex.general.terminal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldemex.general.terminal.R;

public class BaseChannelActivity extends BaseActivity {
    /**
     * Read from the launching intent's "src_type" extra, 0 when absent, for subclasses to branch
     * on.
     */
    protected int src_type = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_channel);
        src_type = getIntent().getIntExtra("src_type", 0);
    }

    public void setEditLabel(String label) {
        ((TextView)findViewById(R.id.edit_label)).setText(label);
    }

    public void setChannelLabel(String label) {
        ((TextView)findViewById(R.id.channel_label)).setText(label);
    }

    /**
     * Each setter calls findViewById on every call, so it must run after onCreate has set the
     * layout or the cast views are null.
     */
    public void setFirstChannel(int icon, String title, String detail) {
        ((ImageView)findViewById(R.id.channel_icon_first)).setImageResource(icon);
        ((TextView)findViewById(R.id.channel_first_title)).setText(title);
        ((TextView)findViewById(R.id.channel_first_detail)).setText(detail);
    }

    public void setSecondChannel(int icon, String title, String detail) {
        ((ImageView)findViewById(R.id.channel_icon_second)).setImageResource(icon);
        ((TextView)findViewById(R.id.channel_second_title)).setText(title);
        ((TextView)findViewById(R.id.channel_second_detail)).setText(detail);
    }

    public void setThirdChannel(int icon, String title, String detail) {
        // The third entry is made visible only here, so a subclass that never calls this leaves it
        // as the layout declares it.
        findViewById(R.id.channel_third).setVisibility(View.VISIBLE);
        ((ImageView)findViewById(R.id.channel_icon_third)).setImageResource(icon);
        ((TextView)findViewById(R.id.channel_third_title)).setText(title);
        ((TextView)findViewById(R.id.channel_third_detail)).setText(detail);
    }

    public void setSecondChannelClick(View.OnClickListener onClickListener) {
        findViewById(R.id.channel_second).setOnClickListener(onClickListener);
    }

    public void setThirdChannelClick(View.OnClickListener onClickListener) {
        findViewById(R.id.channel_third).setOnClickListener(onClickListener);
    }

    public void setRetailerId(String retailerId) {
        ((TextView)findViewById(R.id.retailer_id)).setText(retailerId);
    }
}
