/*
 * Shows a list of either area names or outlet type names and returns the tapped position to the
 * screen that opened it. onCreate first fills both lists through initData from the "areaList" and
 * "type" JSON arrays. The intent's "requestCode" extra then picks which list the NewAgencyAdapter
 * shows and which title appears, and its "index" extra is passed along as the current selection.
 * onItemClick sends the position back and closes the screen.
 */
package com.beldemex.general.terminal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.adpter.NewAgencyAdapter;
import com.beldemex.general.terminal.custom.Log;

import java.util.LinkedList;
import java.util.List;

public class AgencyItemActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private ListView itemList;
    private List<String> array;
    private List<String> outlet_array;
    private int resultCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item);
        itemList = (ListView) findViewById(R.id.select_item_lv);
        initData();
        Bundle bundle = getIntent().getExtras();
        // A missing bundle or key gives 0, which falls into the outlet-type branch below; a
        // missing "index" gives -1.
        int requestCode = (bundle != null && bundle.containsKey("requestCode"))?
                bundle.getInt("requestCode"):0;
        int selected = (bundle != null && bundle.containsKey("index"))?
                bundle.getInt("index"):-1;
        Log.e("hfw", "requestCode = " + requestCode);
        NewAgencyAdapter adapter ;
        // Only exactly 1000 shows areas; every other value, including the default 0, shows store
        // types.
        if(requestCode==1000){
            adapter = new NewAgencyAdapter(this, array,selected);
            setTitleText(getStringFromResources(R.string.new_agency_area_1));
        }else{
            adapter = new NewAgencyAdapter(this, outlet_array,selected);
            setTitleText(getStringFromResources(R.string.new_agency_outlet_type_1));
        }
        itemList.setAdapter(adapter);
        itemList.setOnItemClickListener(this);
    }

    /**
     * Both lists are rebuilt here, keeping the order of the JSON arrays, so list positions match
     * the array indexes of the source data.
     */
    public void initData() {
        JSONArray ja = getJSONArrayData("areaList");
        array = new LinkedList<String>();
        outlet_array = new LinkedList<String>();
        for (int i = 0; i < ja.size(); i++) {
            JSONObject jo = ja.getJSONObject(i);
            array.add(jo.getString("areaName"));
        }
        JSONArray ja2 = getJSONArrayData("type");
        for (int i = 0; i < ja2.size(); i++) {
            JSONObject jo = ja2.getJSONObject(i);
            outlet_array.add(jo.getString("storeTypeName"));
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int selected,
            long id) {
        Log.e("hfw", "Selectd + " + selected);
        // The result only carries the row position, so the caller must know which of the two lists
        // it asked for to map "selected" back to a name.
        resultCode = 1;
        Intent intent = new Intent();
        intent.putExtra("selected", selected);
        setResult(resultCode, intent);
        finish();
    }

}
