/*
 * Lists the entries of a prize-claim note as rows of a line number and a win amount. The
 * constructor sorts the JSONArray in place by its "index" field. getView then reads the object at
 * each position to fill a recycled two-text row. setListData swaps in a new array without sorting
 * it.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;

/**
 * 功        能：兑奖单详情适配器
 */
public class PayoutListAdapter extends LocalAdapter {
    private LayoutInflater mInflater;          //layout管理器
    private JSONArray mNoteList;                 //兑奖单详情列表

    public PayoutListAdapter(Context context, JSONArray listData) {
        super(context);
        mInflater = LayoutInflater.from(context);
        // The only place sorting happens; listData must be non-null because bubbleSort calls
        // size() on it.
        mNoteList = bubbleSort(listData);
    }

    @Override
    public int getCount() {
        // A null list, as left by setListData(null), counts as empty.
        return mNoteList != null ? mNoteList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderPayoutItem holder = null;
        if(convertView == null){
            holder = new ViewHolderPayoutItem();
            convertView = mInflater.inflate(R.layout.payout_list_item,null);
            holder.mLine = (TextView)convertView.findViewById(R.id.payout_list_line);
            holder.mAmount = (TextView)convertView.findViewById(R.id.payout_list_amount);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolderPayoutItem)convertView.getTag();
        }
        holder.mLine.setText(getLineIndex(position));
        holder.mAmount.setText(getWinAmount(position));
        return convertView;
    }

    /**
     * 内容抽取方法
     */
    private String getWinAmount(int position){
        JSONObject item =  mNoteList.getJSONObject(position);
        // Concatenating with "" turns the long into its decimal string before getRealValue formats
        // it.
        String amount = "" + item.getLongValue("winAmount");
        return getRealValue(amount);
    }

    /**
     * 内容抽取方法
     */
    private String getLineIndex(int position){
        JSONObject item = mNoteList.getJSONObject(position);
        // The stored index is zero-based, so one is added, and single digits are padded: index 4
        // gives "5" and then "05", while index 11 gives "12".
        String lineNum = String.valueOf(item.getLongValue("index") + 1);
        if(1 == lineNum.length()){
            lineNum = "0" + lineNum;
        }
        return lineNum;
    }

    /**
     * 功能描述：设置数据
     */
    public void setListData(JSONArray data){
        if(mNoteList != null){
            // Clearing empties the old array object itself, so any other holder of that array also
            // sees it empty.
            mNoteList.clear();
        }
        // Unlike the constructor path, the new data is shown in the order given.
        mNoteList = data;
        notifyDataSetChanged();
    }

    /**
     * 功能描述： 冒泡排序
     * @return
     */
    private JSONArray  bubbleSort(JSONArray data){
        // Sorts the passed array in place, ascending by "index", and returns the same object.
        // Strict > keeps equal indexes in their original order. Example: indexes [2,0,1] become
        // [0,2,1] and then [0,1,2] in the first outer pass.
        int length = data.size();
        for (int i = 0; i < length - 1; i++){
             for (int j = 0; j < length - 1 - i; j++){
                 JSONObject temp1 = data.getJSONObject(j);
                 JSONObject temp2 = data.getJSONObject(j + 1);
                 if((temp1.getLongValue("index") > temp2.getLongValue("index"))){
                    data.set(j, temp2);
                    data.set(j + 1, temp1);
                 }
             }
        }
        return data;
    }
}
