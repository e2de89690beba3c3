/*
 * Shows examination items as list rows, each with the item's status icon, index text and
 * description. Rows are read by position from the given list, which is kept by reference, so
 * changes to it appear after notifyDataSetChanged.
 */
package com.dorvadex.android.livehome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.data.ExmineItem;

import java.util.ArrayList;
import java.util.List;

public class ExmineListAdapter extends BaseAdapter
{
  private Context context = null;
  private List items;

  public ExmineListAdapter(Context context1, ArrayList items)
  {
    this.context = context1;
    this.items = items;
  }

  public Context getContext()
  {
    return this.context;
  }

  public ExmineItem getItemAt(int index)
  {
    return (ExmineItem)this.items.get(index);
  }

  public int getCount()
  {
    return this.items.size();
  }

  public Object getItem(int index)
  {
    return getItemAt(index);
  }

  public long getItemId(int index)
  {
    // The position doubles as the id, so ids do not stay with an item when the list changes.
    return index;
  }

  public View getView(int index, View view, ViewGroup paramViewGroup)
  {
	// A recycled row is reused as it is, and its child views are looked up again on every bind
	// rather than held.
	LinearLayout linearLayout = (view != null) ? (LinearLayout)view : (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.appaliance_exmine_listcell, null);
    ExmineItem item = getItemAt(index);
    ImageView statusImageView = (ImageView)linearLayout.findViewById(R.id.status_img);
    TextView indexTextView = (TextView)linearLayout.findViewById(R.id.item_index);
    TextView descTextView = (TextView)linearLayout.findViewById(R.id.item_desc);
    statusImageView.setImageResource(item.getStatusIcon());
    indexTextView.setText(item.getIndexText());
    // The extra checks have no description (0).
    descTextView.setText(item.getDescription() != 0 ? getContext().getText(item.getDescription()) : "");
    return linearLayout;
  }
}
