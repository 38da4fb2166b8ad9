/*
 * Shows settlement amounts per game, one item_teller_settlement_detail row for each record in the
 * JSON array. Each amount string is parsed to a long, turned back into a string and formatted by
 * getRealValue from LocalAdapter. The game code in gameName is turned into a display name by
 * parseGameName. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cls.taishan.gamebet.common.Game;

import com.alibaba.fastjson.JSONArray;
import com.beldemex.general.terminal.R;

public class TellerSettlementDetailAdapter extends LocalAdapter {
    /**
     * Backing records; getCount reads its size directly, so it must be non-null.
     */
    private JSONArray ary = null;
    /**
     * Scratch values overwritten for each bound row.
     */
    private String value;
    private String name;
    public int type;
    
    public TellerSettlementDetailAdapter(Context context, JSONArray ary) {
        super(context);
        this.ary = ary;
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }
    @Override
    public int getCount() {
        return ary.size();
    }
    @Override
    public Object getItem(int arg0) {
        return null;
    }
    @Override
    public long getItemId(int arg0) {
        return 0;
    }
    @Override
    public View getView(final int index, View view, ViewGroup parent) {
        ViewHolder holder;
        View localView = view;    
        if (view == null) {
            holder = new ViewHolder();
            localView = LayoutInflater.from(this.mContext).inflate(R.layout.item_teller_settlement_detail, null);
            holder.name = localView.findViewById(R.id.name);
            holder.value = localView.findViewById(R.id.value);
            localView.setTag(holder);
        } else {
            holder = (ViewHolder) localView.getTag();
        }
        value = ary.getJSONObject(index).getString("amount");
        // The parse and re-stringify round trip normalises the digits, e.g. "0150" becomes "150";
        // a null or non-integer amount throws a NumberFormatException.
        value = "" + Long.parseLong(value);
        name = ary.getJSONObject(index).getString("gameName");
        holder.value.setText(this.getRealValue("" + value));
        holder.name.setText(parseGameName(name));
        return localView;
    }
    /**
     * Four fixed codes map to literal labels, "N90X5" maps to Game.NNCF's display name, and any
     * other code is compared with the names of the day-specific Game constants. A code with no
     * match returns an empty string, and a null code throws when the switch starts.
     */
    private String parseGameName(String gameName) {
        String str = "";
        switch (gameName) {
        case "T45X5":
            str = "Lotto 45";
            break;
        case "K11X5":
            str = "Quick 5";
            break;
        case "T90X5":
            str = "Vag Lotto";
            break;
        case "T30X6":
            str = "Super 6";
            break;
        case "N90X5":
            str = Game.NNCF.getnName();
            break;
        // Each check compares against Game's getName and returns that same constant's getnName,
        // tried in order until one matches.
        default:
            if (gameName.equals(Game.NNCF_MON.getName())) {
                str = Game.NNCF_MON.getnName();
            } else if (gameName.equals(Game.NNCF_TUE.getName())) {
                str = Game.NNCF_TUE.getnName();
            } else if (gameName.equals(Game.NNCF_WED.getName())) {
                str = Game.NNCF_WED.getnName();
            } else if (gameName.equals(Game.NNCF_THU.getName())) {
                str = Game.NNCF_THU.getnName();
            } else if (gameName.equals(Game.NNCF_FRI.getName())) {
                str = Game.NNCF_FRI.getnName();
            } else if (gameName.equals(Game.NNCF_SAT.getName())) {
                str = Game.NNCF_SAT.getnName();
            } else if (gameName.equals(Game.NNCF_SUN.getName())) {
                str = Game.NNCF_SUN.getnName();
            } else if (gameName.equals(Game.NCF_MON.getName())) {
                str = Game.NCF_MON.getnName();
            } else if (gameName.equals(Game.NCF_TUE.getName())) {
                str = Game.NCF_TUE.getnName();
            } else if (gameName.equals(Game.NCF_WED.getName())) {
                str = Game.NCF_WED.getnName();
            } else if (gameName.equals(Game.NCF_THU.getName())) {
                str = Game.NCF_THU.getnName();
            } else if (gameName.equals(Game.NCF_FRI.getName())) {
                str = Game.NCF_FRI.getnName();
            } else if (gameName.equals(Game.NCF_SAT.getName())) {
                str = Game.NCF_SAT.getnName();
            }
            break;
        }
        return str;
    }
    public class ViewHolder {
        TextView name;
        TextView value;
    }
}
