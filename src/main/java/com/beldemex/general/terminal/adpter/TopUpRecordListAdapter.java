/*
 * Lists top-up records from a JSON array as item_claiming_record_list rows showing channel,
 * account, time, amount and status. Rows with status 2 show an update button instead of a status
 * label. Tapping it calls queryResult, which sends the record's reqFlowNo through the hosting
 * BaseActivity with this adapter as the callback. onResult then writes the returned status into
 * the matching record and refreshes the list, or shows the server's message on failure. The
 * context must be a BaseActivity, because both the request and the result handling cast it to one.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.Tools;
import com.beldemex.general.terminal.activity.BaseActivity;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;

public class TopUpRecordListAdapter extends BaseAdapter implements RequestCallback {

    private Context mContext = null;
    /**
     * Backing records, also changed in place by onResult; getCount reads its size directly.
     */
    private JSONArray ary = null;
    private View.OnClickListener uOnClickListener = null;

    /**
     * 构造
     */
    public TopUpRecordListAdapter(Context context, JSONArray ary, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.ary = ary;
        uOnClickListener = onClickListener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ary.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View localView = convertView;

        if (convertView == null) {
            holder = new ViewHolder();
            localView = LayoutInflater.from(mContext).inflate(R.layout.item_claiming_record_list, null);

            holder.type = localView.findViewById(R.id.type);
            holder.no = localView.findViewById(R.id.no);
            holder.time = localView.findViewById(R.id.time);
            holder.amount = localView.findViewById(R.id.amount);
            holder.state = localView.findViewById(R.id.state);
            holder.update = localView.findViewById(R.id.update);
            localView.setTag(holder);
        } else {
            holder = (ViewHolder) localView.getTag();
        }

        // Channel, account number and time are shown as stored, while the amount is in hundredths
        // and is divided by 100 before formatting, e.g. 12345 becomes 123.45.
        holder.type.setText(ary.getJSONObject(index).getString("payChannel"));
        holder.no.setText(ary.getJSONObject(index).getString("accountNo"));
        holder.time.setText(ary.getJSONObject(index).getString("tradeTime"));
        // A missing amount throws on unboxing.
        holder.amount.setText(Tools.showTheTypeOfMoney1(ary.getJSONObject(index).getLong("amount") / 100.0));

        // getIntValue yields 0 for a missing status, so such a record shows as "Success". Status 2
        // shows the update button, 0 shows green "Success", and any other value shows red
        // "Failed".
        int status = ary.getJSONObject(index).getIntValue("status");
        if (status == 2) {
            holder.update.setVisibility(View.VISIBLE);
            holder.state.setVisibility(View.GONE);
        } else {
            holder.update.setVisibility(View.GONE);
            holder.state.setVisibility(View.VISIBLE);

            holder.state.setText(status == 0 ? "Success" : "Failed");
            holder.state.setTextColor(Color.parseColor(status == 0 ? "#06b88d" : "#ff5e48"));
        }

        // The row position lives in the button tag, so the click queries the record for the row as
        // currently bound.
        holder.update.setTag(index);
        // A fresh listener is set on every bind, and it reads the row from the tag rather than
        // from the captured index.
        holder.update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (Integer) v.getTag();
                queryResult(ary.getJSONObject(tag).getString("reqFlowNo"));
            }
        });

        return localView;
    }

    /**
     * 充值状态查询
     */
    public void queryResult(String reqFlowNo) {
        // The flow number is the only request parameter; the reply comes back asynchronously
        // through onResult.
        JSONObject parameter = new JSONObject();
        parameter.put("reqFlowNo", reqFlowNo);
        ((BaseActivity) mContext).request(Cmd.GET_NON_CASH_TOP_UP_RESULT, parameter, TopUpRecordListAdapter.this);
    }

    @Override
    public void onResult(final JSONObject jsonObject) {
        // On success, only the first record with a matching flow number gets the new status, on
        // the UI thread. No match changes nothing.
        if (jsonObject.getIntValue("responseCode") == 0) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The new status comes from the response itself, and the matching record is
                    // found by comparing reqFlowNo strings, which also handles nulls.
                    int status = jsonObject.getIntValue("status");

                    for (int i = 0; i < ary.size(); i++) {
                        JSONObject obj = ary.getJSONObject(i);
                        if (TextUtils.equals(obj.getString("reqFlowNo"), jsonObject.getString("reqFlowNo"))) {
                            obj.put("status", status);
                            // Removing and re-adding at the same index keeps the record's position
                            // in the list while the list refreshes.
                            ary.remove(i);
                            ary.add(i, obj);
                            notifyDataSetChanged();
                            return;
                        }
                    }
                }
            });
        } else {
            // Error responses show the server's message only when it is non-empty.
            if (jsonObject.getString("responseMsg").length() != 0) {
                ((BaseActivity) mContext).toast(jsonObject.getString("responseMsg"));
            }
        }
    }

    /**
     * Child views of one row, looked up once at inflation and stored as the row view's tag.
     */
    public class ViewHolder {

        TextView type;
        TextView no;
        TextView time;
        TextView amount;

        TextView update;
        TextView state;
    }
}
