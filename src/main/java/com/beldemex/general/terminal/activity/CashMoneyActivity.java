/*
 * Collects recipient details for paying out the amount tied to a ticket, either to mobile money
 * (type 0) or to a bank account (type 1), and submits the payout request. initData reads the
 * ticket number, amount and type from the intent. initView wires the form rows for that type, and
 * each text watcher stores its field and calls afterChange, which enables Confirm only when that
 * type's required fields are filled. For bank payouts, a six-character sort code triggers a branch
 * name lookup through CashHandler; onResult stores the returned name or a not-found marker, and
 * the handler shows it and rechecks the form. A successful payout response makes the handler show
 * a prompt whose Ok returns to MainListActivity.
 */
package com.beldemex.general.terminal.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.beldemex.general.terminal.R;
import com.beldemex.general.terminal.common.CurrencyUnitTextView;
import com.beldemex.general.terminal.contant.Cmd;
import com.beldemex.general.terminal.net.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements RequestCallback so every request it issues reports back through onResult, which tells
 * the responses apart by their transType.
 */
public class CashMoneyActivity extends BaseActivity implements RequestCallback {

    private int type = 0; // 0=MM，1=Bank
    /**
     * Read from the "amount" extra and only displayed at the top of the screen; neither payout
     * request sends it.
     */
    private long amount = 0;
    private String phone = "";
    private String surname = "";
    private String firstName = "";
    private String phoneNetwork = "";
    private String idType = "";
    private String idNumber = "";
    private String sortCode = "";
    private String accountNo = "";
    private String accountTitle = "";
    /**
     * Filled from a transType 4102 response's "bankList" array.
     */
    private JSONArray bankData = null;
    /**
     * Created in onCreate, so its messages are handled on the UI thread's looper; onResult routes
     * view work through it.
     */
    private CashHandler cashHandler = null;
    /**
     * Row indexes that BankListAdapter highlights; both start at 0, so the first row is
     * highlighted by default.
     */
    private int accountMain = 0;
    private int accountChild = 0;
    private String ticketNo = "";
    private String outletCode = "";
    /**
     * Cleared whenever the sort code changes and set only by a lookup response, so Confirm for a
     * bank payout stays disabled until the current code has been resolved.
     */
    private String bankName = "";
    private TextView bankNameView = null;
    /**
     * Doubles as a marker: a failed lookup stores this text in bankName, and afterChange compares
     * against it so the message can be shown without counting as a valid bank name.
     */
    private final String bankNameEmpty = "Sorry， No results found！";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initData must set type before initView picks which rows to build, and
        // afterChange runs last so Confirm starts disabled while the required fields are empty.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_money);
        cashHandler = new CashHandler();
        initData();
        initView();
        afterChange();
    }

    /**
     * Runs before any child view sees the touch, so tapping outside the focused text field hides
     * the keyboard; super is called in every case, so the touch still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true when the focused view is an EditText and the touch lies outside its window
     * rectangle, and false for a null or non-EditText view. The comparisons are strict, so the
     * edges count as outside: with left 100 and width 200, right is 300, and a touch at x 300
     * returns true.
     */
    public static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    @Override
    public void goback() {
        // Same destination as the Cancel button and the success prompt's Ok.
        backActivity(MainListActivity.class);
    }

    private void initData() {
        // Extras are optional; without them type stays 0 (mobile money), amount stays 0 and
        // ticketNo stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
            amount = bundle.getLong("amount", 0);
            ticketNo = bundle.getString("ticketNo", "");
        }

        outletCode = getStringData("agencyCode", "");
    }

    /**
     * Sets the text of the EditText inside a row built by setEditItem. The picker rows register no
     * TextWatcher, so setting their text here stores nothing and does not call afterChange.
     */
    private void setEditValue(View editParent, String vData) {
        EditText v = (EditText) editParent.findViewById(R.id.item_cash_edit);
        v.setText(vData);
    }

    /**
     * Configures one reusable form row. With a click listener, the row becomes a picker trigger:
     * the arrow is shown, and the field loses touch focus so a tap fires the listener instead of
     * opening the keyboard. The input type is applied in either case, and the watcher, if given,
     * is added on top of any existing ones.
     */
    private void setEditItem(View editParent, String title, int icon, View.OnClickListener onClickListener, TextWatcher textWatcher, int inputType) {
        TextView edit_title = (TextView) editParent.findViewById(R.id.item_cash_title);
        ImageView edit_icon = (ImageView) editParent.findViewById(R.id.item_cash_icon);
        EditText edit_edit = (EditText) editParent.findViewById(R.id.item_cash_edit);

        edit_title.setText(title);
        edit_icon.setImageResource(icon);

        if (onClickListener != null) {
            View itemArrow = editParent.findViewById(R.id.item_cash_arrow);
            itemArrow.setVisibility(View.VISIBLE);
            editParent.setOnClickListener(onClickListener);

            edit_edit.setEnabled(true);
            edit_edit.setOnClickListener(onClickListener);
            edit_edit.setFocusableInTouchMode(false);
            edit_edit.setClickable(true);
        }
        edit_edit.setInputType(inputType);
        if (textWatcher != null)
            edit_edit.addTextChangedListener(textWatcher);
    }

    private void initView() {
        CurrencyUnitTextView cashMoney = (CurrencyUnitTextView) findViewById(R.id.cash_money);
        // The long amount is turned into a string and passed through getRealValue before the
        // currency suffix is appended.
        cashMoney.setText(getRealValue(amount + "") + " GH￠");

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Confirm never sends directly; sendNetPayout first shows a confirmation dialog.
                sendNetPayout();
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goback();
            }
        });

        String title = "";

        if (type == 0) {
            title = getStringFromResources(R.string.mobile_money);
            View cashEdit1 = findViewById(R.id.cash_edit1);
            View cashEdit2 = findViewById(R.id.cash_edit2);
            View cashEdit3 = findViewById(R.id.cash_edit3);
            View cashEdit4 = findViewById(R.id.cash_edit4);
            View cashEdit5 = findViewById(R.id.cash_edit5);
            View cashEdit6 = findViewById(R.id.cash_edit6);

            // Each typed row stores its text into a field on every edit and calls afterChange.
            // Only phone is checked there, so the other mobile money fields may be left empty.
            setEditItem(cashEdit1, "Surname", R.drawable.icon_name, null, new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    surname = editable.toString();
                    afterChange();
                }
            }, InputType.TYPE_CLASS_TEXT);

            setEditItem(cashEdit2, "First Name", R.drawable.icon_name, null, new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    firstName = editable.toString();
                    afterChange();
                }
            }, InputType.TYPE_CLASS_TEXT);

            setEditItem(cashEdit3, "Phone Network", R.drawable.icon_phone_network, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The option list is rebuilt from phoneNetworks on every tap; when that list
                    // is null the picker opens with no options.
                    final List<String> options = new ArrayList<>();
                    if (phoneNetworks != null) {
                        for (int i = 0; i < phoneNetworks.size(); i++) {
                            String o = phoneNetworks.getString(i);
                            options.add(o);
                        }
                    }

                    OptionsPickerView pvOptions = new OptionsPickerBuilder(CashMoneyActivity.this, new OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // options1 indexes the same list given to setPicker, so the chosen
                            // string is stored and then copied into the row.
                            phoneNetwork = options.get(options1);
                            setEditValue(cashEdit3, phoneNetwork);
                        }
                    }).build();
                    pvOptions.setPicker(options, null, null);
                    pvOptions.show();
                }
            }, null, InputType.TYPE_CLASS_NUMBER);

            setEditItem(cashEdit4, "Phone Number", R.drawable.icon_phone_number, null, new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    phone = editable.toString();
                    afterChange();
                }
            }, InputType.TYPE_CLASS_NUMBER);

            setEditItem(cashEdit5, "ID Type", R.drawable.icon_id, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same picker pattern as the phone network row, built from idTypes.
                    final List<String> options = new ArrayList<>();
                    if (idTypes != null) {
                        for (int i = 0; i < idTypes.size(); i++) {
                            String o = idTypes.getString(i);
                            options.add(o);
                        }
                    }

                    OptionsPickerView pvOptions = new OptionsPickerBuilder(CashMoneyActivity.this, new OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            idType = options.get(options1);
                            setEditValue(cashEdit5, idType);
                        }
                    }).build();
                    pvOptions.setPicker(options, null, null);
                    pvOptions.show();
                }
            }, null, InputType.TYPE_CLASS_NUMBER);

            setEditItem(cashEdit6, "ID Number", R.drawable.icon_id, null, new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    idNumber = editable.toString();
                    afterChange();
                }
            }, InputType.TYPE_CLASS_NUMBER);
        } else if (type == 1) {
            title = getStringFromResources(R.string.bank);

            // The bank form reuses the first three rows of the same layout and configures them
            // directly instead of through setEditItem, so no arrow or click-through behaviour is
            // set.
            View cashEdit1 = findViewById(R.id.cash_edit1);
            View cashEdit2 = findViewById(R.id.cash_edit2);
            View cashEdit3 = findViewById(R.id.cash_edit3);
            cashEdit2.setVisibility(View.VISIBLE);
            cashEdit3.setVisibility(View.VISIBLE);

            TextView tv_cashTitle1 = (TextView) cashEdit1.findViewById(R.id.item_cash_title);
            EditText et_cashEdit1 = (EditText) cashEdit1.findViewById(R.id.item_cash_edit);
            ImageView et_search = (ImageView) cashEdit1.findViewById(R.id.item_cash_search);
            // Shows the looked-up branch name under the sort code row; CashHandler checks it for
            // null, because it is only assigned in the bank branch.
            bankNameView = (TextView) cashEdit1.findViewById(R.id.item_cash_tip);
            et_search.setVisibility(View.VISIBLE);
            et_search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Lets the user retry the lookup for the current sort code; it does nothing
                    // unless the code has exactly six characters.
                    getBankNameWithCode();
                }
            });

            TextView tv_cashTitle2 = (TextView) cashEdit2.findViewById(R.id.item_cash_title);
            EditText et_cashEdit2 = (EditText) cashEdit2.findViewById(R.id.item_cash_edit);

            TextView tv_cashTitle3 = (TextView) cashEdit3.findViewById(R.id.item_cash_title);
            EditText et_cashEdit3 = (EditText) cashEdit3.findViewById(R.id.item_cash_edit);

            tv_cashTitle1.setText("Bank sort code");
            Drawable drawable1 = getResources().getDrawable(R.drawable.icon_code);
            // setCompoundDrawables draws using the drawable's existing bounds, so bounds are set
            // to its minimum size first; without this the icon would not show.
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            et_cashEdit1.setCompoundDrawables(drawable1, null, null, null);

            tv_cashTitle2.setText("Bank account No");
            Drawable drawable2 = getResources().getDrawable(R.drawable.icon_no);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            et_cashEdit2.setCompoundDrawables(drawable2, null, null, null);

            tv_cashTitle3.setText("Account Title");
            Drawable drawable3 = getResources().getDrawable(R.drawable.icon_title);
            drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
            et_cashEdit3.setCompoundDrawables(drawable3, null, null, null);
            et_cashEdit3.setInputType(InputType.TYPE_CLASS_TEXT);

            et_cashEdit1.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    sortCode = s.toString();
                    // A new sort code invalidates the previous name: clearing it disables Confirm
                    // and blanks the tip before a fresh lookup.
                    bankName = "";
                    bankNameView.setText(bankName);
                    getBankNameWithCode();
                    afterChange();
                }
            });

            et_cashEdit2.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    accountNo = s.toString();
                    afterChange();
                }
            });

            et_cashEdit3.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    accountTitle = s.toString();
                    afterChange();
                }
            });
        }

        setTitleText(title);
    }

    /**
     * Starts a lookup only when the sort code is exactly six characters; shorter or longer codes
     * leave bankName empty, so Confirm stays disabled. Message 1 makes CashHandler send
     * GET_BANK_NAME with the code.
     */
    private void getBankNameWithCode() {
        int length = sortCode.length();
        if (!StringUtils.isEmpty(sortCode) && length == 6) {
            cashHandler.sendEmptyMessage(1);
        }
    }

    private void sendNetPayout() {
        if (type == 1) {
            String bankCode = getStringFromResources(R.string.cash_s_1);
            String bankAccount = getStringFromResources(R.string.cash_s_2);
            String bankTitle = getStringFromResources(R.string.cash_s_3);

            // Builds three blocks, each a label line followed by an indented value, with a blank
            // line between blocks; the spans below grey out only the value parts.
            String message = bankCode.concat("\n").concat("   ").concat(sortCode)
                    .concat("\n\n").concat(bankAccount).concat("\n").concat("   ").concat(accountNo)
                    .concat("\n\n").concat(bankTitle).concat("\n").concat("   ").concat(accountTitle);
            TextView alertTextView = new TextView(this);
            alertTextView.setTextColor(Color.parseColor("#444a50"));
            alertTextView.setTextSize(14);

            SpannableString s = new SpannableString(message);
            // Each value starts after its label plus one newline and three spaces, hence the 4.
            int startIndex = bankCode.length() + 4;
            int endIndex = startIndex + sortCode.length();
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Each later value starts after the previous value's end, then two newlines, the
            // label, one newline and three spaces (3 + label + 3 totals the same 6). Example: a
            // 9-character bankCode and sort code 123456 give a span of 13 to 19; with a
            // 10-character bankAccount the next span starts at 19 + 3 + 10 + 3 = 35.
            startIndex = endIndex + 3 + bankAccount.length() + 3;
            endIndex = startIndex + accountNo.length();
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            startIndex = endIndex + 3 + bankTitle.length() + 3;
            endIndex = startIndex + accountTitle.length();
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            alertTextView.setText(s);
            alertTextView.setPadding(40, 0, 40, 42);

            showDialog(getStringFromResources(R.string.com_tishi), alertTextView,
                    getStringFromResources(R.string.cancel), new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                        }
                    },
                    getStringFromResources(R.string.confirm), new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Built when confirm is tapped, so it captures the field values at
                            // that moment, including the bankName returned by the last lookup.
                            JSONObject params = new JSONObject();
                            params.put("ticketNo", ticketNo);
                            params.put("bankAccount", accountNo);
                            params.put("bankTitle", accountTitle);
                            params.put("bankName", bankName);
                            params.put("bankBranchCode", sortCode);
                            // bank withdrawal
                            request(Cmd.PAYOUT_BANK, params, CashMoneyActivity.this);
                        }
                    });
        } else {
            String phoneNum = getStringFromResources(R.string.phone_number);
            // The mobile money dialog shows only the phone number for the user to check, although
            // all six fields are sent.
            String message = phoneNum.concat(" - ").concat(phone);
            TextView alertTextView = new TextView(this);
            alertTextView.setTextColor(Color.parseColor("#444a50"));
            alertTextView.setTextSize(14);
            alertTextView.setText(message);
            alertTextView.setPadding(40, 40, 40, 82);

            showDialog(getStringFromResources(R.string.com_tishi), alertTextView,
                    getStringFromResources(R.string.cancel), new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                        }
                    },
                    getStringFromResources(R.string.confirm), new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            JSONObject params = new JSONObject();
                            params.put("ticketNo", ticketNo);
                            params.put("surName", surname);
                            params.put("firstName", firstName);
                            params.put("phoneNetwork", phoneNetwork);
                            params.put("phoneNumber", phone);
                            params.put("idType", idType);
                            params.put("idNumber", idNumber);
                            // mobile money withdrawal
                            request(Cmd.PAYOUT_MOBILE, params, CashMoneyActivity.this);
                        }
                    });
        }
    }

    /**
     * Applies the per-type required-field rule to Confirm: mobile money needs only a non-empty
     * phone, while a bank payout needs sort code, account number, account title and a resolved
     * bank name that is not the not-found marker. For any other type value, neither branch runs
     * and the button keeps its current state.
     */
    private void afterChange() {
        Button confirm = (Button) findViewById(R.id.confirm);
        Button cancel = (Button) findViewById(R.id.cancel);
        if (type == 0) {
            if (StringUtils.isEmpty(phone)) {
                confirm.setEnabled(false);
            } else
                confirm.setEnabled(true);
        } else if (type == 1) {
            if (StringUtils.isEmpty(sortCode) || StringUtils.isEmpty(accountNo) || StringUtils.isEmpty(accountTitle)
                    || StringUtils.isEmpty(bankName) || bankName.equals(bankNameEmpty)) {
                confirm.setEnabled(false);
            } else
                confirm.setEnabled(true);
        }
    }

    @Override
    public void onResult(JSONObject response) {
        // getIntValue yields 0 for a missing key, so a response without responseCode takes the
        // success path.
        int t = response.getIntValue("transType");
        int code = response.getIntValue("responseCode");
        if (code == 0) {
            if (t == 2102) {
                // On success both 2102 and 2105 lead to the same prompt, which returns to the main
                // list.
                cashHandler.sendEmptyMessage(3);
            } else if (t == 2105) {
                cashHandler.sendEmptyMessage(3);
            } else if (t == 4102) {
                // Stores the list and then posts message 1, which starts a branch name lookup for
                // the current sort code.
                bankData = response.getJSONArray("bankList");
                cashHandler.sendEmptyMessage(1);
            } else if (t == 4104) {
                // bank name lookup by branch code
                bankName = response.getString("branchName");
                // The name is stored here, but the tip view and Confirm are updated through
                // message 2.
                cashHandler.sendEmptyMessage(2);
            }
        } else {
            String msg = response.getString("responseMsg");
            // Failures of these two types show the server message in a dialog; the user stays on
            // the form and can try again.
            if (t == 2102 || t == 2105) {
                showDialog(getStringFromResources(R.string.per_title), msg, getStringFromResources(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            } else if (t == 4104) {
                // A failed lookup stores the marker text, so the tip shows it while afterChange
                // still keeps Confirm disabled. Failures of any other transType are ignored.
                bankName = bankNameEmpty;
                cashHandler.sendEmptyMessage(2);
            }
        }

    }

    /**
     * Message codes: 1 sends the branch name lookup for the current sortCode, 2 shows bankName and
     * rechecks Confirm, and 3 shows the success prompt. Any other code does nothing.
     */
    class CashHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    JSONObject params = new JSONObject();
                    params.put("branchCode", sortCode);
                    request(Cmd.GET_BANK_NAME, params, CashMoneyActivity.this);
                    break;
                case 2:
                    // bankNameView exists only on the bank form, so a name result outside it
                    // changes nothing on screen.
                    if (bankNameView != null) {
                        bankNameView.setText(bankName);
                        afterChange();
                    }
                    break;
                case 3:
                    // Inflated with no parent, since showDialog receives the view as dialog
                    // content.
                    View layout = LayoutInflater.from(CashMoneyActivity.this).inflate(R.layout.item_non_cash_tip_view, null);
                    showDialog("Prompt", layout, "Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            backActivity(MainListActivity.class);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Shows one row per JSONArray element, in one of two modes chosen by the row layout id: the
     * item_bank_list layout shows branch entries, and any other layout shows bank entries.
     */
    class BankListAdapter extends BaseAdapter {

        private JSONArray data = null;
        private int itemId = -1;

        public BankListAdapter(int itemId, JSONArray data) {
            this.data = data;
            this.itemId = itemId;
        }

        @Override
        public int getCount() {
            // A null array counts as empty, so getView is never asked for a row.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows expose no item object or id; callers must index the data array by position
            // themselves.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Recycled rows are reused as they are, so every branch below resets text colour (and
            // background in bank mode) to avoid keeping a previous row's highlight.
            if (view == null)
                view = LayoutInflater.from(CashMoneyActivity.this).inflate(itemId, null);

            JSONObject obtain = data.getJSONObject(position);

            TextView bankName = (TextView) view.findViewById(R.id.item_bank_name);

            String bankNameValue = null;
            if (itemId == R.layout.item_bank_list) {
                // Branch mode shows "branchCode branchName" and highlights the row whose position
                // equals accountChild.
                bankNameValue = obtain.getString("branchCode").concat(" ").concat(obtain.getString("branchName"));
                if (accountChild == position)
                    bankName.setTextColor(Color.parseColor("#444a50"));
                else
                    bankName.setTextColor(Color.parseColor("#aaaaaa"));
            } else {
                // Bank mode shows bankName, and gives the row at accountMain a drawable background
                // while the others get a flat colour.
                bankNameValue = obtain.getString("bankName");
                if (accountMain == position) {
                    bankName.setTextColor(Color.parseColor("#444a50"));
                    bankName.setBackground(getResources().getDrawable(R.drawable.bank_image_bj));
                } else {
                    bankName.setTextColor(Color.parseColor("#aaaaaa"));
                    bankName.setBackgroundColor(Color.parseColor("#e6f3ff"));
                }
            }
            bankName.setPadding(42, 22, 20, 22);
            bankName.setText(bankNameValue);

            return view;
        }
    }
}
