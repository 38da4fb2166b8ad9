/*
 * ViewPager adapter that shows one page per ticket bitmap. instantiateItem inflates a
 * billing_ticket_item layout, sets the bitmap on its image and adds the layout to the container.
 * That layout is also the key it returns, so isViewFromObject compares by identity and destroyItem
 * removes the same view. setBillTicket swaps the list and tells the pager to redraw.
 */
package com.beldemex.general.terminal.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cls.taishan.gamebet.common.Game;

import com.beldemex.general.terminal.R;

import java.util.ArrayList;
import java.util.List;

public class BillingAdapter extends PagerAdapter {
  List<Bitmap> bill_ticket =null;
  Context context = null;
  Game game = null;
  List <Bitmap> codeList;
  public BillingAdapter(Context context , Game game,List<Bitmap>bill_ticket){
	  this.codeList = new ArrayList<Bitmap>();
	  this.context = context;
	  this.bill_ticket = bill_ticket;
	  this.game = game;
  }

  @Override
  public int getCount() {
    // A null list means zero pages, so instantiateItem is never called for it.
    return bill_ticket == null ? 0:bill_ticket.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object objBitmap) {
    return view == objBitmap;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
	  Bitmap bitmap = bill_ticket.get(position);
	  View layout = LayoutInflater.from(context).inflate(R.layout.billing_ticket_item,null);
	  ((ImageView)layout.findViewById(R.id.billing_ticket_item_bg)).setImageBitmap(bitmap);
	  container.addView(layout);
	return layout;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  /**
   * The list is replaced by reference, not copied; notifyDataSetChanged makes the pager ask for
   * the count and pages again.
   */
  public void setBillTicket(List<Bitmap> billTicketList){
    this.bill_ticket = billTicketList;
    this.notifyDataSetChanged();
  }
}
