package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;

/**
 * 功        能：通知公告适配器
 */
public class NoticeListAdapter extends BaseAdapter{

    private LayoutInflater mInflater;            //layout管理器
    private JSONArray mNoteList;                 //通知公告列表
    private int mIsEnd;                          //是否最后一页
    private String mLastRecordIdIndex;           //最后一条记录Id值

    public NoticeListAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        mNoteList = new JSONArray();
    }

    @Override
    public int getCount() {
        // Rows come straight from mNoteList, so getItemData is only reached while this count is
        // above zero.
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
        ViewHolderNoticeItem holder = null;
        if(convertView == null){
            holder = new ViewHolderNoticeItem();
            convertView = mInflater.inflate(R.layout.notice_list_item,null);
            holder.mTypeImage = (ImageView)convertView.findViewById(R.id.type_image);
            holder.mTitle = (TextView)convertView.findViewById(R.id.titel);
            holder.mData = (TextView)convertView.findViewById(R.id.time);
            holder.mPointImage = (ImageView)convertView.findViewById(R.id.point);
            holder.mArrowImage = (ImageView)convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolderNoticeItem)convertView.getTag();
        }
        // getItemData returns null only for an empty list, which getView never sees while getCount
        // is zero.
        final JSONObject item = getItemData(position);
        //通知标题
        String title = item.getString("title");
        //发送时间
        String sendTime = item.getString("sendTime");
        // getIntValue gives 0 when isRead is missing, so such notices keep the unread dot.
        if(1 == item.getIntValue("isRead")){
            // INVISIBLE rather than GONE keeps the dot's space, so titles line up across read and
            // unread rows.
            holder.mPointImage.setVisibility(View.INVISIBLE);
        }else {
            holder.mPointImage.setVisibility(View.VISIBLE);
        }
        holder.mTitle.setText(title);
        holder.mData.setText(sendTime);
        return convertView;
    }

    /**
     * 读取单条内容记录
     *
     * @param position
     * @return
     */
    public JSONObject getItemData(int position) {
        if(mNoteList != null && mNoteList.size() > 0) {
            return mNoteList.getJSONObject(position);
        }
        return null;
    }

    /**
     * 追加数据
     *
     * @param jsonData
     */
    public void addData(JSONObject jsonData) {
        if(mNoteList == null){
            mNoteList = new JSONArray();
        }

        if (jsonData != null) {
            // Both paging fields are overwritten by every non-null page, even one without rows;
            // the list is only refreshed when rows were appended.
            mIsEnd = jsonData.getIntValue("isEnd");
            mLastRecordIdIndex = jsonData.getString("lastRecordsIdIndex");
            JSONArray dataArray = jsonData.getJSONArray("noteList");
            if (dataArray != null && dataArray.size() > 0) {
                for (int i = 0; i < dataArray.size(); i++) {
                    // New rows go after the existing ones, so pages must be added in order.
                    mNoteList.add(dataArray.get(i));
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取最后一条记录Id值
     */
    public String getLastRecordIdIndex() {
        return mLastRecordIdIndex;
    }

    /**
     * 重设逻辑
     */
    public void resetData() {
        mIsEnd = 0;
        // Relies on the constructor having created mNoteList; the last record id is left as it
        // was.
        mNoteList.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置成已读
     *
     * @param view
     * @param itemIndex
     */
    public void setItemRead(View view, int itemIndex) {
        // view must be a row built by getView, since its tag is read as the holder. Only that
        // on-screen row changes; isRead in mNoteList stays as it was.
        ViewHolderNoticeItem viewCache= (ViewHolderNoticeItem)view.getTag();
        viewCache.mPointImage.setVisibility(View.INVISIBLE);
    }

    /**
     * 获取通知公告列表
     * @return
     */
    public JSONArray getNoteList(){
        // Returns the live array; changes made through it need notifyDataSetChanged.
        return mNoteList;
    }
}
