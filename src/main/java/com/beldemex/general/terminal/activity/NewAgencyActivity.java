/*
 * Registers a new agency: it collects area, outlet name, contact, phone, ID, contract number,
 * address and outlet type, then sends them to the server. Area names and codes come from stored
 * areaList data at start, while outlet types come from an OUTLET_AGENCY_TYPE request sent in
 * onCreate, whose reply fills outlet_array and outlet_type_map. Tapping or focusing the area or
 * type field opens AgencyItemActivity with request code 1000 or 2000 and the current index, and
 * onActivityResult writes the picked name back. Submitting checks the fields in order and sends
 * OUTLET_NEWAGENCY; on success it opens SubAgentListActivity and closes this screen.
 */
package com.beldemex.general.terminal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.custom.Log;
import com.beldemex.general.terminal.net.RequestCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NewAgencyActivity extends BaseActivity implements View.OnClickListener, RequestCallback, View.OnFocusChangeListener {

    private EditText area_edit;
    private Button confirmBtn;
    private EditText outletName;
    private EditText contactPerson;
    private EditText phoneNumber;
    private EditText personId;
    private EditText contractNumber;
    private EditText address;
    private EditText outletType;
    private int flag;
    /**
     * Area names in areaList order; the index sent to and returned from the picker is a position
     * in this list.
     */
    private List<String> array;
    /**
     * Area name to area code; if two areas share a name, the later code wins.
     */
    private Map<String, String> area_map;
    /**
     * Outlet type names in reply order, indexed the same way as array for the type picker.
     */
    private List<String> outlet_array;
    private Map<String, Integer> outlet_type_map;
    /**
     * Gate for the area field's focus events. While it is 1, a focus gain does not open the
     * picker, and that first event raises it to 2, so only the first event is skipped.
     */
    private int timeFlag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_agency);
        setTitleText(getStringFromResources(R.string.new_agency_title));
        area_edit = (EditText) findViewById(R.id.agencyAreaEdit);
        area_edit.setOnClickListener(this);
        area_edit.setOnFocusChangeListener(this);
        outletType = (EditText) findViewById(R.id.outletType);
        outletType.setOnClickListener(this);
        outletType.setOnFocusChangeListener(this);
        array = new LinkedList<>();
        area_map = new HashMap<>();
        outlet_type_map = new HashMap<>();
        outlet_array = new LinkedList<>();
        // Each areaList entry needs areaName and areaCode; the name goes to the display list and
        // the pair to the lookup map.
        JSONArray area_array = getJSONArrayData("areaList");
        for(int i = 0;i<area_array.size();i++) {
            array.add(area_array.getJSONObject(i).getString("areaName"));
            area_map.put(area_array.getJSONObject(i).getString("areaName"), area_array.getJSONObject(i).getString("areaCode"));
        }
        outletName = (EditText) findViewById(R.id.outletNameEdit);
        contactPerson = (EditText) findViewById(R.id.contactPersonEdit);
        phoneNumber = (EditText) findViewById(R.id.contactPhoneEdit);
        personId = (EditText) findViewById(R.id.personIdEdit);
        contractNumber = (EditText) findViewById(R.id.contractNumberEdit);
        address = (EditText) findViewById(R.id.addressEdit);
        confirmBtn = (Button) findViewById(R.id.addNewAgency);
        confirmBtn.setOnClickListener(this);
        timeFlag = 1;
        // Loads the outlet types; the type picker's list stays empty until this reply arrives.
        sendRequest();
    }

    @Override
    public void onClick(View v) {
        //地区编辑框
        if(v.getId() == R.id.agencyAreaEdit) {
            String locationStr = area_edit.getText().toString();
            // -1 tells the picker nothing is selected, both when the field is empty and when its
            // text is not in the list.
            int selectedIndex = -1;
            if (!locationStr.isEmpty()) {
                selectedIndex = array.indexOf(locationStr);
            }
            Intent intent = new Intent(this, AgencyItemActivity.class);
            intent.putExtra("requestCode", 1000);
            intent.putExtra("index", selectedIndex);
            startActivityForResult(intent, 1000);
        } else if (v.getId() == R.id.outletType) {
            //门店类型编辑框
            String outletType_str = outletType.getText().toString();
            int selectedIndex = -1;
            if (!outletType_str.isEmpty()) {
                selectedIndex = outlet_array.indexOf(outletType_str);
            }
            Intent intent = new Intent(this, AgencyItemActivity.class);
            intent.putExtra("requestCode", 2000);
            intent.putExtra("index", selectedIndex);
            startActivityForResult(intent, 2000);
        } else if (v.getId() == R.id.addNewAgency) {
            //判断参数
            String agencyArea_str = area_edit.getText().toString();
            String outletName_str = outletName.getText().toString();
            String contactPerson_str  = contactPerson.getText().toString();
            String phoneNumber_str = phoneNumber.getText().toString();
            String personId_str = personId.getText().toString();
            String contractNumber_str = contractNumber.getText().toString();
            String outletType_str = outletType.getText().toString();
            String address_str = address.getText().toString();
            // Checks stop at the first empty or invalid field and toast that field's hint, so this
            // order decides which hint the user sees.
            if(agencyArea_str.isEmpty()) {
                toast(getStringFromResources(R.string.new_agency_hint1));
            } else if(outletName_str.isEmpty()) {
                toast(getStringFromResources(R.string.new_agency_hint2));
            } else if (phoneNumber_str.isEmpty()) {
                toast(getStringFromResources(R.string.new_agency_hint4));
            } else if(phoneNumber_str.length() < 9 || phoneNumber_str.length() > 15) {
                toast(getStringFromResources(R.string.new_agency_hint9));
            }
            else if (contactPerson_str.isEmpty()) {
                toast(getStringFromResources(R.string.new_agency_hint3));
            } else if(personId_str.isEmpty()) {
                toast(getStringFromResources(R.string.new_agency_hint5));
            } else if (contractNumber_str.isEmpty()) {
                toast(getStringFromResources(R.string.new_agency_hint6));
            } else if(address_str.isEmpty()) {
                toast(getStringFromResources(R.string.new_agency_hint7));
            } else if(outletType_str.isEmpty()) {
                toast(getStringFromResources(R.string.new_agency_hint8));
            } else {
                JSONObject obj = new JSONObject();
                // areaCode and storeTypeId are added only when the text matches a known name;
                // otherwise the request goes out without them.
                if(area_map.containsKey(agencyArea_str)) {
                    obj.put("areaCode", area_map.get(agencyArea_str));
                }
                if(outlet_type_map.containsKey(outletType_str)) {
                    obj.put("storeTypeId", outlet_type_map.get(outletType_str));
                }
                obj.put("agencyName", outletName_str);
                obj.put("contactPerson", contactPerson_str);
                obj.put("contactPhone", phoneNumber_str);
                obj.put("idCard", personId_str);
                obj.put("contractNo", contractNumber_str);
                obj.put("address", address_str);
                com.beldemex.general.terminal.custom.Log.e("hfw",obj.toString());
                //添加新代理商网络请求
                request(Cmd.OUTLET_NEWAGENCY, obj, this);
            }
        }
    }

    //点击地区编辑框后接受回调以及点击门店类型编辑框后接受回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no intent, or without a selected extra, leaves both fields unchanged.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        int selectedItem = -1;

        if (bundle != null && bundle.containsKey("selected")) {
            selectedItem = bundle.getInt("selected");
        }

        if (selectedItem == -1) {
            return;
        } else {
            com.beldemex.general.terminal.custom.Log.e("hfw","Selected: " + selectedItem);
        }
        // The returned index is read from the same list that produced the index sent to the
        // picker.
        if(requestCode == 1000) {
            //地区
            area_edit.setText(array.get(selectedItem));
        } else if (requestCode == 2000) {
            //门店类型
            outletType.setText(outlet_array.get(selectedItem));
        }
    }

    public void sendRequest() {
        JSONObject object = new JSONObject();
        request(Cmd.OUTLET_AGENCY_TYPE, object, this);
    }

    @Override
    public void onResult(JSONObject response) {
        if (response != null) {
            com.beldemex.general.terminal.custom.Log.e("hfw","onResult " + response.toString());
            String msg = null;
            // transType tells which of the two requests this reply answers; a reply without
            // responseCode is ignored.
            int transType = response.getIntValue("transType");
            if (transType == Cmd.OUTLET_NEWAGENCY) {
                if (!response.containsKey("responseCode")) {
                    return;
                }
                int resCode = response.getInteger("responseCode");
                if (resCode == 0) {
                    String agencyCode = response.getString("agencyCode");
                    Bundle args = new Bundle();
                    args.putString("agencyCode",agencyCode);
                    goActivity(SubAgentListActivity.class);
                    finish();
                    return;
                } else if (resCode == 34439) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            com.beldemex.general.terminal.custom.Log.e("hfw","Error Code34439");
                            phoneNumber.requestFocus();
                        }
                    });
                }
                msg = response.getString("responseMsg");
            } else if (transType == Cmd.OUTLET_AGENCY_TYPE) {
                if (!response.containsKey("responseCode")) {
                    return;
                }
                int respCode = response.getInteger("responseCode");
                if (respCode == 0) {
                    JSONArray array = response.getJSONArray("storeTypeList");
                    // The raw type list is also stored under type, besides filling the local list
                    // and map.
                    setJSONArrayData("type",array);
                    JSONObject temp_type;
                    // Each success reply appends names, so the list holds one set for the single
                    // request sent from onCreate.
                    for(int i = 0;i < array.size();i++) {
                        temp_type = array.getJSONObject(i);
                        outlet_array.add(temp_type.getString("storeTypeName"));
                        outlet_type_map.put(temp_type.getString("storeTypeName"), temp_type.getInteger("storeTypeId"));
                    }
                    // Success returns without a toast; any other code falls through and shows
                    // responseMsg.
                    return;
                }
                msg = response.getString("responseMsg");
            }
            if (msg != null) {
                toast(msg);
            }
        }
    }

    //地区编辑框或门店类型编辑框获取焦点
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //获取焦点事件
        if(v.getId() == R.id.agencyAreaEdit) {
            // After the first skipped event, every focus gain on the area field opens the area
            // picker; losing focus only raises timeFlag.
            if (hasFocus && timeFlag != 1) {
                String locationStr = area_edit.getText().toString();
                int selectedIndex = -1;
                if (!locationStr.isEmpty()) {
                    selectedIndex = array.indexOf(locationStr);
                }
                Intent intent = new Intent(this, AgencyItemActivity.class);
                intent.putExtra("requestCode", 1000);
                intent.putExtra("index", selectedIndex);
                startActivityForResult(intent, 1000);
                return;
            }
            timeFlag++;
        }

        if(v.getId() == R.id.outletType) {
            // Unlike the area field, the type field opens its picker on every focus gain, the
            // first one included.
            if (hasFocus) {
                String outletType_str = outletType.getText().toString();
                int selectedIndex = -1;
                if (!outletType_str.isEmpty()) {
                    selectedIndex = outlet_array.indexOf(outletType_str);
                }
                Intent intent = new Intent(this, AgencyItemActivity.class);
                intent.putExtra("requestCode", 2000);
                intent.putExtra("index", selectedIndex);
                startActivityForResult(intent, 2000);
            }
        }
    }

}
