/*
 * Runs a barcode scanning screen whose behavior is set by the storagetype intent extra. Modes 1
 * and 3 parse each scan into a PackInfo through PackHandleFactory and total the amounts, while
 * mode 2 accepts only 41-character ticket codes and counts tickets. Scanner reads arrive through
 * NewBarcord, are posted to startEWMHandler and handled in getEWMparam on the main thread, which
 * checks the mode rules and duplicates before appending to fabhlistdata1, the list behind the
 * shared PutInStorage1Adapter. The confirm button sends mode 2 scans as a payout request whose
 * reply in onResult opens ExpiryActivity and clears the list; the other modes open their own
 * dialogs. The static clicked flag records whether scanning is on and is read by the scan button,
 * onResume, the back handling and the scan keys.
 */
package com.beldemex.general.terminal.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.Tools;
import com.beldemex.general.terminal.adpter.PutInStorage1Adapter;
import com.beldemex.general.terminal.adpter.PutInStorage1Adapter.ViewHolder;
import com.beldemex.general.terminal.common.appData;
import com.beldemex.general.terminal.common.evlania.newbarcodemodule.NewBarcord;
import com.beldemex.general.terminal.common.packinfo.EunmPackUnit;
import com.beldemex.general.terminal.common.packinfo.PackHandleFactory;
import com.beldemex.general.terminal.common.packinfo.PackInfo;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import lib.serialport.barcord.ReceiveDataListener;

public class PutInStorage1 extends BaseActivity implements OnItemClickListener,OnClickListener,RequestCallback{

	/**
	 * True while scanning is switched on. It is static, so it is reset in initData and
	 * onActivityResult rather than relying on a fresh instance; onResume reopens the scanner when
	 * it is set.
	 */
	private static boolean clicked = false;
	/**
	 * Chooses the layout in onCreate, the views bound in initView, the list tags, the validation
	 * path in getEWMparam and the action of the confirm button.
	 */
	private int storagetype = 0;//1:入库 2:兑奖 3:退货
	private PutInStorage1Adapter adapter;
	/**
	 * True means the back key leaves the screen normally; onClick sets it to false while the
	 * finish panel is shown, so the first back press only returns to the scan view.
	 */
	private boolean backKeyS = true;
	private Handler startEWMHandler = null;
	private Animation translateAnimation = null;
	/**
	 * In mode 2 this counts tickets, one per accepted scan. In the other modes it sums PackInfo
	 * amounts and is shown through zfzjevalue. onItemClick subtracts the same unit when an item is
	 * deleted.
	 */
	public Long totalcount = 0l;//总数量
	/**
	 * Scanned items in the order they were accepted. It is handed to the adapter, filled by
	 * getEWMparam and cleared after a payout reply and on return from ExpiryActivity.
	 */
	private ArrayList<PackInfo> fabhlistdata1 ;
	private View showFinish;//显示saomiaodanFinish界面
	private View hideFinish;//隐藏saomiaodanFinish界面
	private View finishPanel;//panel
	public TextView zfzjevalue;//扫描的总金额
	private TextView zhangdianbianhaovalue;
	private ListView list1,list2;
	private Button saomiaobtn;
	TextView tv;
	private Button rukuokbtn;
	private ImageView saomiaoimageback;
	private ImageView saomiaoimage;
	private ImageView saomiaoimage1;
	private TextView saomiaoText;
	private SoundPool soundPool;
	
	/**
	 * task and timer drop the keep-screen-on flag one minute after the last accepted scan;
	 * getEWMparam cancels and replaces them on every non-empty read.
	 */
	private TimerTask task = null;
	private Timer timer = null;
	private final static String SECRET_ID = "J2016000010000004166DKTSANFUBVYUNAORJ0066";
	
	
	private String scanStr = ""; // 扫码信息
	
	private boolean isCanScan = false;
	
	/** Opens the scanner at the saved baud rate; each read reaches getEWMparam on the main thread. */
	private void scan() {
		NewBarcord.getInstance().scan(appData.bitRate, new ReceiveDataListener() {
			@Override
			public void receive(byte[] data) {
				// Converts the raw bytes with the platform default charset before handing them to
				// the main-thread handler.
				startEWMHandler.obtainMessage(0, new String(data)).sendToTarget();
			}
		});
	}

	// 兑奖的时候发送票号 
	private void sendRequest(boolean isTheFront, JSONArray securityCodeList) {
		JSONObject dataJo = new JSONObject();
		
		JSONArray goodsTagList = new JSONArray();
		JSONObject goodsTag = new JSONObject();
		JSONObject goodsTag1 = new JSONObject();
		goodsTag.put("securityCode", SECRET_ID);
		goodsTag1.put("securityCode", SECRET_ID);
		goodsTagList.add(goodsTag);
		goodsTagList.add(goodsTag1);
		
		// Only the caller's securityCodeList goes into the request body.
		dataJo.put("securityCodeList", securityCodeList);

		// The choice between request and requestBackground follows isTheFront; this activity is
		// passed as the callback, so the reply is handled in onResult.
		if (isTheFront) {
			request(Cmd.PIL_PAYOUT, dataJo, this);
		} else {
			requestBackground(Cmd.PIL_PAYOUT, dataJo, this);
		}
	}
	
	/**
	 * Sends a fixed dealNo under PIL_TRANSACTION_RETURN_DETAIL. As in sendRequest, isTheFront
	 * picks foreground or background dispatch.
	 */
	private void sendRequest2(boolean isTheFront) {
	
		JSONObject dataJo = new JSONObject();
		JSONObject dataJoContent = new JSONObject();
		
		JSONArray goodsTagList = new JSONArray();
		dataJo.put("dealNo", "CK00012326");
		dataJoContent.put("securityCodeList", goodsTagList);

		if (isTheFront) {
			request(Cmd.PIL_TRANSACTION_RETURN_DETAIL, dataJo, this);
		} else {
			requestBackground(Cmd.PIL_TRANSACTION_RETURN_DETAIL, dataJo, this);
		}
	
	}
	
	/**
	 * Sends tradeType 1, an empty lastRecordsIdIndex and recordCount 30 under command 3002,
	 * dispatched according to isTheFront.
	 */
	private void sendRequest1(boolean isTheFront, int type) {
		JSONObject dataJo = new JSONObject();
		dataJo.put("tradeType", 1);
		dataJo.put("lastRecordsIdIndex", "");
		dataJo.put("recordCount", 30);

		if (isTheFront) {
			request(3002, dataJo, this);
		} else {
			requestBackground(3002, dataJo, this);
		}
	
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onStop() {
		super.onStop();
		saomiaoimage1.getVisibility();

	}

	/**
	 * Adds a transparent title-bar text whose click only swaps its label between the stop and
	 * start strings; it does not touch the scanner.
	 */
	private void setTopRight() {

		// 添加右边按钮
		tv = new TextView(this);
		tv.setBackgroundColor(Color.parseColor("#00ffffff"));
		tv.setText(getResources().getString(R.string.stop));
		tv.setTextColor(getResources().getColor(R.color.record));
		tv.setTextColor(Color.parseColor("#ffffffff"));
		tv.setTextSize(16);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tv.setPadding(0, 0, 10, 0);
		tv.setLayoutParams(rightParams);
		LayoutParams rightParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		tv.setLayoutParams(rightParams1);

		setRightButton(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (tv.getText().equals(
						getResources().getString(R.string.stop))) {
					tv.setText(getResources().getString(R.string.start));

				} else {
					tv.setText(getResources().getString(R.string.stop));

				}

			}
		});

		setTitleRight(tv);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the ExpiryActivity started in onResult. Clearing clicked here matters
		// because onActivityResult runs before onResume, so the scanner is not reopened when the
		// screen comes back. The views return to their idle, not-scanning state.
		if(requestCode==1){
			clicked = false;
			fabhlistdata1.clear();
			adapter.notifyDataSetChanged();
			saomiaoText.setText(R.string.new_sacn);
			saomiaobtn.setBackgroundResource(R.drawable.orange_btn);
			saomiaoText.setTextColor(Color.parseColor("#ffffff"));
			saomiaobtn.setVisibility(View.VISIBLE);
			saomiaoimage1.setVisibility(View.VISIBLE);
			saomiaoimageback.setVisibility(View.INVISIBLE);
			saomiaoimage.setVisibility(View.INVISIBLE);
			saomiaoimage.clearAnimation();//结束动画效果
		}
	}

	/**
	 * Must run before setContentView in onCreate, because storagetype picks the layout. A missing
	 * extra leaves storagetype at 0.
	 */
	public void initData() {
		clicked = false;
		fabhlistdata1 = new ArrayList<>();
		storagetype = this.getIntent().getIntExtra("storagetype", 0);//1:入库 2:兑奖 3:退货
		// The play calls use sound id 1 for success and 2 for error, which relies on these two
		// being the first sounds loaded into this pool, in this order.
		soundPool = new SoundPool(10,AudioManager.STREAM_SYSTEM,5);
		soundPool.load(this, R.raw.barcodeaudiosucced, 1);
		soundPool.load(this, R.raw.error, 1);
	}

	/**
	 * An empty string does nothing at all, not even the error sound. Any exception thrown while
	 * handling a read plays the error sound and is printed.
	 */
	private void getEWMparam(String dateStr) {
		Log.e("lxd4", "_____" + dateStr);
		isCanScan = false;
		try {
			if (!dateStr.isEmpty()) {
				this.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				// 设置屏幕常亮
				if (timer != null) {
					task.cancel();
					timer.cancel();
				}
				// Runs on the timer's daemon thread, so it only posts what=3 to mainHandler, which
				// clears the flag on the main thread. It then cancels itself, so the one-minute
				// period fires at most once.
				task = new TimerTask() {
					@Override
					public void run() {

						Log.e("yyc", "yyc set screen off");
						Message msg = new Message();
						msg.what = 3;
						if (mainHandler != null) {
							mainHandler.sendMessage(msg);
							task.cancel();
							timer.cancel();
						}

					}
				};
				timer = new Timer(true);
				timer.schedule(task, 1 * 60 * 1000, 1 * 60 * 1000);

				Log.e("yyc", "yyc do set screen on");
				
				// 老票
				if (storagetype == 2) {
					// The length test uses the trimmed string, but the substrings below and the
					// duplicate test use dateStr as received.
					if (dateStr.trim().length() != 41) {
						// 扫描的不是老票
						Log.e("yyc", "yyc not ticket");
						soundPool.play(2, 1, 1, 0, 0, 1);
						return;
					}
					
					// 判断是否重复
					 for (int i = 0; i < fabhlistdata1.size(); i++) {
						   PackInfo fabh = fabhlistdata1.get(i);
						   if (fabh.EWMStr.equals(dateStr)) {
							 this.toast(getStringFromResources(R.string.string_duplicate));
							 soundPool.play(2, 1, 1, 0, 0, 1);
							 return;
						   }
					}
					
					PackInfo packInfo = new PackInfo();
					packInfo.EWMStr = dateStr;
					// The code is split by position: characters 0-4 are the plan code, 5-9 the
					// batch code, 10-16 the first package code and 17-19 the pack unit code. For
					// example, a 41-character code starting with "ABCDE12345" yields plan "ABCDE"
					// and batch "12345".
					packInfo.setPlanCode(dateStr.substring(0, 5));
					packInfo.setBatchCode(dateStr.substring(5, 10));
					packInfo.setPlanName("oldTicket");
					packInfo.setPackUnit(EunmPackUnit.ticket);
					packInfo.setFirstPkgCode(dateStr.substring(10, 17));
					packInfo.setPackUnitCode(dateStr.substring(17, 20));
					packInfo.setTicketNum(1);
					fabhlistdata1.add(packInfo);
					
					// In this branch storagetype is 2, so each accepted ticket adds exactly 1 to
					// totalcount.
					if (storagetype==2) {
						totalcount+=packInfo.getTicketNum();
					} else if (storagetype == 3) {
						totalcount+=packInfo.getAmount();//退货  必钱计算他的总价
						zfzjevalue.setText(Tools.showTheTypeOfMoney(totalcount));
					}else{
						
						totalcount+=packInfo.getAmount();
					}
					
					
					
					adapter.notifyDataSetChanged();
					soundPool.play(1, 1, 1, 0, 0, 1);
					
					// Mode 2 always returns in this block, so the PackHandleFactory parsing below
					// handles only the other modes.
					return;
				}
				
				// A null result means the factory did not recognize the code; the read is dropped
				// without the error sound.
				PackInfo packInfo = PackHandleFactory.getPackInfo(dateStr);
				
				if (packInfo == null || fabhlistdata1 == null) {
					return;
				}
				
				packInfo.EWMStr = dateStr;
				
				Log.e("yyc", "yyc pack info " + "getBatchCode " + packInfo.getBatchCode() + ", getFirstPkgCode "
						+ packInfo.getFirstPkgCode() + ", getPackUnitCode " + packInfo.getPackUnitCode() + ", getPlanCode "
						+ packInfo.getPlanCode() + ", getTicketNum " + packInfo.getTicketNum());
				
				// 兑奖扫描的不是老票
				if ((storagetype == 2) && (packInfo.getPackUnit() != EunmPackUnit.ticket)) {
					Log.e("yyc", "yyc not ticket");
					soundPool.play(2, 1, 1, 0, 0, 1);
					return;
				}
				
				// 入库 退货扫描不能是老票
				if ((storagetype != 2) && (packInfo.getPackUnit() == EunmPackUnit.ticket)) {
					Log.e("yyc", "yyc must not be ticket");
					soundPool.play(2, 1, 1, 0, 0, 1);
					return;
				}

				 // Duplicates here are decided by PackInfo.isSame, not by comparing raw strings.
				 for (int i = 0; i < fabhlistdata1.size(); i++) {
					   PackInfo fabh = fabhlistdata1.get(i);
					   if (packInfo.isSame(fabh)) {
							 this.toast(getStringFromResources(R.string.string_duplicate));
							 soundPool.play(2, 1, 1, 0, 0, 1);
							 return;
					    }
				 }
								
				fabhlistdata1.add(packInfo);

				if (storagetype==2) {
					totalcount+=packInfo.getTicketNum();
				}else{
					// The amount total is shown only outside mode 2, where zfzjevalue was bound.
					totalcount+=packInfo.getAmount();
					zfzjevalue.setText(Tools.showTheTypeOfMoney(totalcount));
				}
				
				adapter.notifyDataSetChanged();
				soundPool.play(1, 1, 1, 0, 0, 1);//播放扫描成功声音
			}
			
		} catch (Exception e) {
			soundPool.play(2, 1, 1, 0, 0, 1);
			e.printStackTrace();
		}
		
	}

	public void initView() {
		// zfzjevalue, showFinish and finishPanel are bound only when storagetype is not 2. Every
		// later use of zfzjevalue sits in a branch that excludes mode 2, and the scan button
		// null-checks finishPanel.
		if (storagetype != 2) {
			
			showFinish = this.findViewById(R.id.show_finish);//显示finish页面
			showFinish.setOnClickListener(this);
			finishPanel = this.findViewById(R.id.finish_panel);//隐藏扫描页面显示finishPanel
			zfzjevalue = (TextView) this.findViewById(R.id.zfzjevalue);//自动计算 一共扫描的总价格
			saomiaoText = (TextView) this.findViewById(R.id.saomiao_text);//扫描
		} else {
			zhangdianbianhaovalue = (TextView) this.findViewById(R.id.zhangdianbianhaovalue);//账店编号
		}
		
		saomiaoText = (TextView) this.findViewById(R.id.saomiao_text);
		
		saomiaobtn = (Button) this.findViewById(R.id.saomiaobtn);
		list1 = (ListView) this.findViewById(R.id.list1);//扫描的信息列表
		rukuokbtn = (Button) this.findViewById(R.id.rukuokbtn);//入库
		list2 = (ListView) this.findViewById(R.id.list2);//扫描的信息列表
		saomiaoimageback = (ImageView) this.findViewById(R.id.saomiaoimageback);//背景
		saomiaoimage = (ImageView) this.findViewById(R.id.saomiaoimage);//扫描后
		saomiaoimage1 = (ImageView) this.findViewById(R.id.saomiaoimage1);//扫描前
		saomiaobtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored while the finish panel is showing.
				if (finishPanel != null && finishPanel.getVisibility() != View.GONE) {
					return;
				}
				// The first tap switches scanning on, starts the sweep animation and opens the
				// scanner. The second tap closes the scanner and restores the idle views. clicked
				// is flipped in each branch, so it keeps matching the scanner's state.
				if (!clicked) {
					saomiaobtn.setBackgroundResource(R.drawable.yellow_btn);
					saomiaoimageback.setVisibility(View.VISIBLE);
					saomiaoimage.setVisibility(View.VISIBLE);
					saomiaoimage1.setVisibility(View.INVISIBLE);
					saomiaoText.setText(R.string.new_stop_sacn);
					saomiaobtn.setBackgroundResource(R.drawable.red_button);
					clicked = true;
					saomiaoimage.startAnimation(translateAnimation);//开始动画效果
					scan();
				} else {
					clicked = false;
					NewBarcord.getInstance().stopAndClose();
					saomiaoText.setText(R.string.new_sacn);
					saomiaoText.setTextColor(Color.parseColor("#ffffff"));
					saomiaobtn.setBackgroundResource(R.drawable.orange_btn);
					saomiaobtn.setVisibility(View.VISIBLE);
					
					saomiaoimageback.setVisibility(View.INVISIBLE);
					saomiaoimage.setVisibility(View.INVISIBLE);
					saomiaoimage1.setVisibility(View.VISIBLE);
					saomiaoimage.clearAnimation();//结束动画效果
				}
				 
			}

		});
		rukuokbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty list only shows a toast. Otherwise mode 1 goes to ruku, mode 2 to
				// duijiang, and any other value to tuihuo.
				if (fabhlistdata1.size() == 0) {
					toast(getString(R.string.nodata));
					return;
				}
				
				// 入库
				if (storagetype == 1) {
					ruku();
				} else if (storagetype == 2) { // 兑奖
					duijiang();
				} else { // 退货
					tuihuo();
				}
				
			}

		});

		list1.setOnItemClickListener(this);
	}
	
	/**
	 * Opens a dialog showing the formatted total.
	 */
	private void ruku() {
		AlertDialog ad= new AlertDialog.Builder(this).create();
		ad.show();
		final Window dialogWindow = ad.getWindow(); 
		dialogWindow.setContentView(R.layout.put_in_storage_ok);
		TextView yingfuzongjinevalue = (TextView) dialogWindow.findViewById(R.id.yingfuzongjinevalue);
		yingfuzongjinevalue.setText(Tools.showTheTypeOfMoney(totalcount));
		
		
		// The dialog's button refuses an empty password, then builds a goodsTagList entry per item
		// from the raw scan string and its ticket count as text.
		dialogWindow.findViewById(R.id.saomiaobtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String password = ((TextView)(dialogWindow.findViewById(R.id.password))).getText().toString();
				if (password == null || password.isEmpty()) {
					toast(getStringFromResources(R.string.string_site_password_empty));
					
					return;
				}

				JSONObject sendJo = new JSONObject();
				
				try {
					sendJo.put("password", password);
					JSONArray jsonArray = new JSONArray();
					sendJo.put("goodsTagList", jsonArray);
					for (int i = 0; i < fabhlistdata1.size(); i++) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("goodsTag", fabhlistdata1.get(i).EWMStr);
						jsonObject.put("tickets", fabhlistdata1.get(i).getTicketNum().toString());
						jsonArray.add(jsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}
	
	/**
	 * Each scanned raw string becomes one securityCode entry, and the whole list is sent in a
	 * single foreground payout request.
	 */
	private void duijiang() {
		// 兑奖多个
		JSONArray softLockList = new JSONArray();
		for (int i = 0; i < fabhlistdata1.size(); i++) {
			JSONObject json = new JSONObject();
			json.put("securityCode", fabhlistdata1.get(i).EWMStr);
			softLockList.add(json);
		}
				
		// 发送兑奖请求
		sendRequest(true, softLockList);
	}
	
	private void tuihuo() {
		AlertDialog ad= new AlertDialog.Builder(this).create();
		ad.show();
		
		JSONObject json = new JSONObject();
		try {
			JSONArray jsonArray = new JSONArray();
			json.put("goodsTagList", jsonArray);
			for (int i = 0; i < fabhlistdata1.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("goodsTag", fabhlistdata1.get(i).EWMStr);
				jsonObject.put("tickets", fabhlistdata1.get(i).getTicketNum().toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	public void initHandle() {
		// The no-argument Handler binds to the looper of the thread that creates it, here the main
		// thread, so scanner reads posted from scan() are processed there.
		startEWMHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				getEWMparam((String) msg.obj);
			}
		};
		mainHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// what=3 comes from the timer in getEWMparam and drops the keep-screen-on flag.
				// Every message, whatever its what value, also refreshes the adapter.
				if (msg.what == 3) {
					
					Log.e("yyc", "yyc do set screen off");
					PutInStorage1.this.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					Log.e("yyc", "yyc do set screen off done");
				}
				
				adapter.notifyDataSetChanged();
			
			
			}
		};
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		if (storagetype == 1) {
			this.setContentView(R.layout.put_in_storage);//入库
			setTitleText(this.getResources().getString(R.string.pis_title));
		} else if(storagetype == 2) {
			this.setContentView(R.layout.activity_expiry);//逾期
			setTitleText(getResources().getString(R.string.saomiaoduijiang));
		} else if(storagetype == 3){
			this.setContentView(R.layout.put_out_storage);//退货
			setTitleText(this.getResources().getString(R.string.saomiaotuihuo));
		}
		
		// initView has to follow setContentView, since it looks up views in the chosen layout.
		initView();
		setTopRight();
		if (Build.DEVICE.equals("msm8909")) {
			setTopRight();
		}
		// 初始化动画（内置式），实现平移效果
		translateAnimation = new TranslateAnimation(0, 0, 0, 100);
		translateAnimation.setRepeatCount(Integer.MAX_VALUE);

		translateAnimation.setRepeatMode(Animation.RESTART);
		translateAnimation.setDuration(1000);

		initHandle();
		// One adapter backs both lists. The tags tell the lists apart per mode, and mode 2 uses
		// only list1.
		adapter = new PutInStorage1Adapter(this,
				fabhlistdata1);
		if (storagetype == 1) {
			list1.setTag(1);
			list2.setTag(2);
			list1.setAdapter(adapter);
			list2.setAdapter(adapter);
		}else if(storagetype == 2){
			list1.setTag(3);
			list1.setAdapter(adapter);
		}else if(storagetype == 3){
			list1.setTag(5);
			list2.setTag(6);
			list1.setAdapter(adapter);
			list2.setAdapter(adapter);
		}
		
		
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		scanStr = ""; // 清除扫码信息
		// The row's ViewHolder tag carries the PackInfo to delete and the texts used in the
		// prompt. Mode 2 names the item by its zhangshu text, the other modes by its shengchanpici
		// text.
		final ViewHolder viewHolder = (ViewHolder) view.getTag();
		final PackInfo pi = ((ViewHolder) view.getTag()).data;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = getString(R.string.com_okdel)+" "+viewHolder.shengchanpiciText.getText()+getString(R.string.com_ma);
		if (storagetype==2) {
			message = getString(R.string.com_okdel)+" "+viewHolder.zhangshuText.getText()+getString(R.string.com_ma);
		}
		builder.setMessage(
				message);
		builder.setTitle(R.string.com_tishi);
		builder.setPositiveButton(R.string.string_comfirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The subtraction mirrors getEWMparam: 1 per ticket in mode 2, otherwise
						// the item's amount, with the money label refreshed.
						if (storagetype == 2) {
							totalcount-=1l;
						}else{
							totalcount -= pi.getAmount();
							zfzjevalue.setText(Tools.showTheTypeOfMoney(totalcount));
						}
						adapter.fadmlistdata.remove(pi);
						toast(getStringFromResources(R.string.del_ok));
						adapter.notifyDataSetChanged();
					}
				});

		builder.setNegativeButton(R.string.com_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		// Swaps the scan view for the finish panel and stops the sweep animation.
		if (v == showFinish) {
			saomiaoimage1.getVisibility();
			saomiaoimageback.setVisibility(View.GONE);
			saomiaoimage.setVisibility(View.INVISIBLE);
			saomiaoimage1.setVisibility(View.INVISIBLE);
			saomiaoText.setVisibility(View.GONE);
			list1.setVisibility(View.GONE);
			showFinish.setVisibility(View.GONE);
			finishPanel.setVisibility(View.VISIBLE);
			saomiaoimage.clearAnimation();//结束动画效果
			// backBtn is rebound so its first press restores the scan view, choosing the active or
			// idle look from clicked. After that it is rebound again, so the next press hides the
			// keyboard and finishes.
			backBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				if (clicked == true) {
					
										
					saomiaobtn.setBackgroundResource(R.drawable.yellow_btn);
					saomiaoText.setTextColor(Color.parseColor("#03a5f9"));
					saomiaoText.setText(R.string.new_stop_sacn);
					saomiaoText.setVisibility(View.VISIBLE);
					saomiaobtn.setVisibility(View.VISIBLE);
					saomiaoimage.startAnimation(translateAnimation);//开始动画效果
					saomiaoimageback.setVisibility(View.VISIBLE);
					saomiaoimage.setVisibility(View.VISIBLE);
					
				}else{
					saomiaoText.setText(R.string.new_sacn);
					saomiaoText.setTextColor(Color.parseColor("#ffffff"));
					saomiaoText.setVisibility(View.VISIBLE);
					saomiaobtn.setBackgroundResource(R.drawable.orange_btn);
					saomiaobtn.setVisibility(View.VISIBLE);
					saomiaoimage1.setVisibility(View.VISIBLE);
					saomiaoimageback.setVisibility(View.INVISIBLE);
					saomiaoimage.setVisibility(View.INVISIBLE);
					
				}
				saomiaoimage1.getVisibility();
				list1.setVisibility(View.VISIBLE);
				finishPanel.setVisibility(View.GONE);
				showFinish.setVisibility(View.VISIBLE);
				backKeyS = true;
				backBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
						finish();
					}

				});
				}
			});
			
			backKeyS = false;
		} else if (v == hideFinish) {
			saomiaobtn.getVisibility();
			list1.setVisibility(View.VISIBLE);
			finishPanel.setVisibility(View.GONE);
			
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			// With backKeyS set, the press is passed to the superclass and then reported as
			// handled.
			if (backKeyS) {
				super.onKeyDown(keyCode, event);
				return true;
			} else {
				
				// While the finish panel is open, back restores the scan view and rebinds backBtn
				// exactly as the backBtn handler set in onClick does.
				if (clicked == true) {
					saomiaoText.setText(R.string.new_stop_sacn);
					saomiaoText.setVisibility(View.VISIBLE);
					saomiaoText.setTextColor(Color.parseColor("#03a5f9"));
					saomiaobtn.setBackgroundResource(R.drawable.yellow_btn);
					saomiaoimage.startAnimation(translateAnimation);//开始动画效果
					saomiaoimageback.setVisibility(View.VISIBLE);
					saomiaoimage.setVisibility(View.VISIBLE);
					saomiaoimage1.setVisibility(View.INVISIBLE);
					
				}else{
					saomiaoText.setText(R.string.new_sacn);
					saomiaoText.setVisibility(View.VISIBLE);
					saomiaoText.setTextColor(Color.parseColor("#ffffff"));
					saomiaobtn.setBackgroundResource(R.drawable.orange_btn);
					saomiaobtn.setVisibility(View.VISIBLE);
					saomiaoimage1.setVisibility(View.VISIBLE);
					saomiaoimageback.setVisibility(View.INVISIBLE);
					saomiaoimage.setVisibility(View.INVISIBLE);
				}
				saomiaoimage1.getVisibility();
				list1.setVisibility(View.VISIBLE);
				finishPanel.setVisibility(View.GONE);
				showFinish.setVisibility(View.VISIBLE);
				backKeyS = true;
				backBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
						finish();
					}

				});
			}

		} else if (keyCode == 131 || keyCode == 132) {// 扫描键
			if (!clicked) {
				saomiaobtn.performClick();
			}
			return true;
		}
        // Back presses with a repeat count above zero, and all other keys, return false here.
        return false;
    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up events for the same two scan keys are consumed so they end here.
		if (keyCode == 131) {// 扫描键
			
			
			
			return true;
		} else if (keyCode == 132) {
			
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onResult(JSONObject jsonObject) {
		Log.e("lxd",""+jsonObject);
		// A zero responseCode means success. The winning list and totals are passed to
		// ExpiryActivity under request code 1, whose return is handled in onActivityResult.
		if (jsonObject.getIntValue("responseCode") == 0) {
			JSONArray dataJo = jsonObject.getJSONArray("winningList");
			int totalCount = jsonObject.getInteger("winTickets");
			Long totalAmount = jsonObject.getLong("winAmount");
			Intent intent = new Intent(PutInStorage1.this,ExpiryActivity.class);
			intent.putExtra("listdata", dataJo.toString());
			intent.putExtra("totalCount", totalCount);
			intent.putExtra("totalAmount", totalAmount);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 1);
			// The reset goes through runOnUiThread, so the list and adapter change on the main
			// thread whatever thread delivered the reply.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					totalcount = 0l;
					fabhlistdata1.clear();
					adapter.notifyDataSetChanged();
				}
			});
		 } else {
			 // On failure, the server's responseMsg is shown only when it is non-empty.
			 if (jsonObject.getString("responseMsg").length() != 0) {
				 toast(jsonObject.getString("responseMsg"));
			 }
			 
		 }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPause always closes the scanner, so scanning is reopened here whenever it was left on.
		if (clicked) {
			scan();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		NewBarcord.getInstance().stopAndClose();
	}

	@Override
	protected void onDestroy() {
		// The sound pool is released before the superclass teardown; no sound can play after this.
		soundPool.release();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
