/*
 * Shows a list of four transaction types: phone, "wing", "emoney" and other. The row given in the
 * "index" extra is passed to `TypeAdapter` as the selected one. Tapping a row returns result code
 * 1, with the row position in the "selected" extra, and closes the screen.
 */
package com.beldemex.general.terminal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.adpter.TypeAdapter;
import com.beldemex.general.terminal.custom.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SelectItemActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView itemList;
	private List<String> top_up_array;
	private Map<String, Integer> top_up_type_map;
	private int resultCode = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_item);
		itemList = (ListView)findViewById(R.id.select_item_lv);
		String [] top_up_type = new String[]{getStringFromResources(R.string.transaction_type_phone),"wing","emoney",getStringFromResources(R.string.transaction_other)};
		top_up_type_map = new HashMap<String, Integer>();
		top_up_array = new LinkedList<String>();
		Bundle bundle = getIntent().getExtras();
		// When there is no "index" extra, -1 is passed to the adapter as the selected row.
		int selected = -1;
		if (bundle != null) {
			if(bundle.containsKey("index")){
				selected = bundle.getInt("index");
			}
		}
		// The last label maps to 9 and the others map to their own index, giving phone→0, wing→1,
		// emoney→2 and other→9.
		for(int i = 0;i<top_up_type.length;i++){
			if(i!=top_up_type.length-1){
				top_up_type_map.put(top_up_type[i],i);
			}else{
				top_up_type_map.put(top_up_type[i],9);
			}
			top_up_array.add(top_up_type[i]);
		}
		TypeAdapter top_up_adapter = new TypeAdapter(this, top_up_array,selected);
		setTitleText(getStringFromResources(R.string.transaction_type));
		itemList.setAdapter(top_up_adapter);
		itemList.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.e("hfw", "Selectd + "+position);
		// Callers must check for 1, because `Activity.RESULT_OK` is -1.
		resultCode = 1;
		Intent intent = new Intent();
		// Returns the raw row position from 0 to 3, not the mapped code, so choosing "other"
		// returns 3, not 9.
		intent.putExtra("selected", position);
		setResult(resultCode, intent);
		finish();
	}

}
