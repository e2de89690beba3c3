/*
 * Builds the rows of the appliance list. Each row shows the appliance's picture, name and
 * connection state. Online rows also get a power toggle plus mode and temperature, humidity or CO2
 * readings, chosen by the appliance's summary string. Rows follow the appliances list, while
 * dataList gives a photo path per position that is decoded lazily into the bitmaps cache, one slot
 * per appliance. recycleBitmaps frees that cache and makes the next getView rebuild it.
 */
package com.dorvadex.android.livehome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oem.android.ecold.R;
import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.data.NameItem;
import com.dorvadex.android.livehome.data.NumberItem;
import com.dorvadex.android.livehome.data.ParamItem;
import com.dorvadex.android.livehome.data.StatusItem;
import com.dorvadex.android.livehome.data.TitledToggleItem;
import com.dorvadex.android.livehome.util.BitmapUtil;
import com.dorvadex.android.livehome.util.ToastUtil;
import com.dorvadex.android.livehome.view.CircleImageView;

import java.util.List;

@SuppressLint("NewApi")
public class ApplianceListAdapter extends BaseAdapter
{
  private Context context;
  /**
   * Photo path per row, read by position, so it must be at least as long as appliances; null or
   * "UNKNOW_PHOTOS" means no photo.
   */
  private List dataList = null;
  /**
   * While true, the next getView allocates a fresh bitmaps array sized to the current appliance
   * count.
   */
  private boolean bitmapsNeedInit = true;
  /**
   * Decoded and EXIF-rotated photos by row position; a null slot is decoded again the next time
   * that row is bound.
   */
  private Bitmap[] bitmaps;
  /**
   * Set on every online row's toggle; the row position is stored as the toggle's tag.
   */
  private CompoundButton.OnCheckedChangeListener checkedListener = null;
  private LayoutInflater inflater;
  /**
   * Locale language read once; codes ending in "ar" or containing "iw" select the second row
   * layout.
   */
  private String language;
  private List appliances;

  public ApplianceListAdapter(Context context1, List data, List appliances1, View.OnClickListener clickListener1, CompoundButton.OnCheckedChangeListener paramOnCheckedChangeListener)
  {
    this.context = context1;
    this.inflater = LayoutInflater.from(context1);
    this.appliances = appliances1;
    this.checkedListener = paramOnCheckedChangeListener;
    this.dataList = data;
    this.language = context1.getResources().getConfiguration().locale.getLanguage();
  }

  /**
   * Maps a mode string to a string resource by exact, case-sensitive match. For example, "cool"
   * gives run_mode_cold, while "normal" and "Normal" give different resources. Null or any
   * unlisted value falls back to custom.
   */
  public static int getRunModeResId(String s)
  {
    if ("heat".equals(s))
      return R.string.run_mode_head;
    if ("cool".equals(s))
      return R.string.run_mode_cold;
    if ("dehumidify".equals(s))
      return R.string.run_mode_dehumidification;
    if ("blow".equals(s))
      return R.string.run_mode_ventilation;
    if ("auto".equals(s))
      return R.string.run_mode_auto;
    if ("smart".equals(s))
      return R.string.automatic;
    if ("cleardust".equals(s))
      return R.string.removedust;
    if ("clearsmell".equals(s))
      return R.string.removethetaste;
    if ("mute".equals(s))
      return R.string.loudspeaker;
    if ("sleep".equals(s))
      return R.string.sleep;
    if ("continue".equals(s))
      return R.string.continue1;
    if ("normal".equals(s))
      return R.string.normal;
    if ("Normal".equals(s))
      return R.string.middleaged;
    if ("Child".equals(s))
      return R.string.teenager;
    if ("Old".equals(s))
      return R.string.old;
    if ("fullheat".equals(s))
      return R.string.purification_mode_fullheat;
    if ("direct".equals(s))
      return R.string.purification_mode_direct;
    if ("indoor".equals(s))
      return R.string.purification_mode_indoor;
    return R.string.custom;
  }

  /**
   * Narrower mapping for air conditioner rows that returns the text itself. Only heat, cool,
   * dehumidify and blow are matched; anything else, null included, shows the auto label.
   */
  private CharSequence getModeLabel(String s)
  {
    if ("heat".equals(s))
      return this.context.getString(R.string.run_mode_head);
    if ("cool".equals(s))
      return this.context.getString(R.string.run_mode_cold);
    if ("dehumidify".equals(s))
      return this.context.getString(R.string.run_mode_dehumidification);
    if ("blow".equals(s))
      return this.context.getString(R.string.run_mode_ventilation);
    else
      return this.context.getString(R.string.run_mode_auto);
  }

  /**
   * Recycles and clears each live bitmap up to the appliance count, then flags the cache for
   * rebuilding. The array must already exist and be at least as long as appliances.
   */
  public void recycleBitmaps()
  {
    int i = 0;
    do
    {
      if (i >= this.appliances.size())
      {
        this.bitmapsNeedInit = true;
        return;
      }
      if ((this.bitmaps[i] != null) && (!this.bitmaps[i].isRecycled()))
      {
        this.bitmaps[i].recycle();
        this.bitmaps[i] = null;
      }
      i++;
    }
    while (true);
  }

  /**
   * Counts appliances, not dataList; a null list gives an empty adapter.
   */
  public int getCount()
  {
    if (this.appliances == null)
      return 0;
    return this.appliances.size();
  }

  /**
   * Items and ids are not exposed; getView reads appliances by position itself.
   */
  public Object getItem(int paramInt)
  {
    return null;
  }

  public long getItemId(int paramInt)
  {
    return 0L;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    // The summary string picks the icon, the display branch and the item subclass the appliance is
    // cast to below.
    BaseItem appliance = (BaseItem)this.appliances.get(position);
    
    String summary = appliance.getSummary();
    
    
    ApplianceViewHolder viewHolder;
    // A row is inflated only when no recycled view is given; its child views are looked up once
    // and kept in the holder stored as the tag.
    if (convertView == null)
    {
      viewHolder = new ApplianceViewHolder(this);
      
      if ((this.language.endsWith("ar")) || (this.language.contains("iw")))
      {
        convertView = this.inflater.inflate(R.layout.appliance_list_adapter_second, null);
      }
      else
      {
        convertView = this.inflater.inflate(R.layout.appliance_list_adapter, null);
      }

      viewHolder.imageView = ((CircleImageView)convertView.findViewById(R.id.appliance_item_image));
      
      RelativeLayout relativeLayout = (RelativeLayout)convertView.findViewById(R.id.applianceadapter_layout);
      
      viewHolder.nickNameText = ((TextView)relativeLayout.findViewById(R.id.appliance_nike_name));      
      viewHolder.rootTemperatureText = ((TextView)relativeLayout.findViewById(R.id.appliance_item_root_temperature));
      viewHolder.roomTemperatureText = ((TextView)relativeLayout.findViewById(R.id.appliance_item_show_room_temperature));
      viewHolder.modeText = ((TextView)relativeLayout.findViewById(R.id.appliance_item_show_mode));
      viewHolder.modeTitleOemText = ((TextView)relativeLayout.findViewById(R.id.appliance_item_show_mode_title_text_oem));
      viewHolder.modeTextOem = ((TextView)relativeLayout.findViewById(R.id.appliance_item_show_mode_text_oem));
      viewHolder.connectTypeText = ((TextView)relativeLayout.findViewById(R.id.appliance_item_show_connet_type));
      
      View powerLayout = convertView.findViewById(R.id.power_register_layout);
      
      viewHolder.powerToggle = ((ToggleButton)powerLayout.findViewById(R.id.home_item_show_power_tb));
      viewHolder.statusText = ((TextView)powerLayout.findViewById(R.id.appliance_item_show_status));
  
      convertView.setTag(viewHolder);
    }
    else
    {
      viewHolder = (ApplianceViewHolder)convertView.getTag();
    }

    if ("smartbox".equals(summary))
      viewHolder.imageView.setBackgroundResource(R.drawable.box);
    else if (("dehumidifier".equals(summary)))
      viewHolder.imageView.setBackgroundResource(R.drawable.dehumi_titlt_photo);
    else
      viewHolder.imageView.setBackgroundResource(R.drawable.default_photo);
    
    // The position value holds the connection state here: 3 shows the row as offline, 1 or 2 as
    // online with details, and any other value as missed.
    int cloudstate = appliance.getPosition();
    
    if ((cloudstate == 3))
    {
      viewHolder.modeText.setVisibility(View.GONE);
      viewHolder.modeTitleOemText.setVisibility(View.GONE);
      viewHolder.modeTextOem.setVisibility(View.GONE);
      viewHolder.roomTemperatureText.setVisibility(View.GONE);
      viewHolder.rootTemperatureText.setVisibility(View.GONE);
      viewHolder.connectTypeText.setVisibility(View.GONE);
      viewHolder.powerToggle.setVisibility(View.GONE);
      viewHolder.statusText.setText(R.string.appliance_status_offline);
      viewHolder.statusText.setVisibility(View.VISIBLE);
    }
    else if ((cloudstate == 1) || (cloudstate == 2))
    {
      viewHolder.statusText.setVisibility(View.GONE);
      viewHolder.modeText.setVisibility(View.VISIBLE);
      if (("aircon".equals(summary)) || ("airconmobile".equals(summary)))
      {
        viewHolder.modeTitleOemText.setVisibility(View.VISIBLE);
        viewHolder.modeTextOem.setVisibility(View.VISIBLE);
      }
      else
      {
        viewHolder.modeTitleOemText.setVisibility(View.GONE);
        viewHolder.modeTextOem.setVisibility(View.GONE);
      }
      viewHolder.roomTemperatureText.setVisibility(View.VISIBLE);
      viewHolder.rootTemperatureText.setVisibility(View.VISIBLE);
      viewHolder.connectTypeText.setVisibility(View.VISIBLE);
      viewHolder.powerToggle.setVisibility(View.VISIBLE);
      // Tag and listener first, so a recycled row's setChecked below reports this row.
      viewHolder.powerToggle.setOnCheckedChangeListener(this.checkedListener);
      viewHolder.powerToggle.setTag(Integer.valueOf(position));

      // A smartbox with no mode text is shown switched off whatever its enabled flag says.
      if (summary.equals("smartbox")){
    	  String mode = ((TitledToggleItem)this.appliances.get(position)).getTitle2();
    	  if (TextUtils.isEmpty(mode))
    		  viewHolder.powerToggle.setChecked(false);
    	  else
    		  viewHolder.powerToggle.setChecked(appliance.isEnabled());
    	  
      }else{
    	  viewHolder.powerToggle.setChecked(appliance.isEnabled());
      }
      
      if ("smartbox".equals(summary))
    	  appliance.isEnabled();
      else
    	  appliance.isEnabled();

      // Smartbox rows hide both temperature views and show only the mode, mapped through
      // getRunModeResId.
      if ("smartbox".equals(summary))
      {
        viewHolder.roomTemperatureText.setVisibility(View.GONE);
        viewHolder.rootTemperatureText.setVisibility(View.GONE);
        String modeLabel = ((TitledToggleItem)this.appliances.get(position)).getTitle2();
        if (!TextUtils.isEmpty(modeLabel))
          viewHolder.modeText.setText(getRunModeResId(modeLabel));
      }else{
    	  // Air conditioners show the mode in the OEM mode views instead of modeText. They show
    	  // room temperature from the item's value, with isVisible selecting Fahrenheit.
    	  if (("aircon".equals(summary)) || ("airconmobile".equals(summary)))
    	  {
    		  viewHolder.modeText.setVisibility(View.GONE);
    		  ParamItem item = (ParamItem)this.appliances.get(position);
    		  String mode = item.getText();
    		  if ((mode != null) && (!"".equals(mode)))
    		  {
    			  viewHolder.modeTitleOemText.setVisibility(View.VISIBLE);
    			  viewHolder.modeTextOem.setVisibility(View.VISIBLE);
    			  viewHolder.modeTextOem.setText(getModeLabel(mode));
    		  }
    		  boolean fahrenheitEnabled = item.isVisible();
    		  int count = item.getValue();
    		  if (fahrenheitEnabled)
    		  {
    			  // A value of -1 leaves the text unchanged, and values below -4 show as unknown.
    			  // For example, -10 gives unknown, while 77 gives 77 followed by the Fahrenheit
    			  // symbol.
    			  if (-1 != count)
    			  {
    				  if (-4 <= count)
    					  viewHolder.roomTemperatureText.setText(String.valueOf(String.valueOf(count)) + this.context.getString(R.string.fahrenheit));
    				  else
    					  viewHolder.roomTemperatureText.setText(this.context.getString(R.string.unknown_value));
    			  }
    		  }
    		  else if (-1 != count)
    		  {
    			  // the celsius value arrives as an unsigned byte
    			  if (127 < count)
    				  count -= 256;
    			  // After the byte fold, 236 becomes -20 and is shown, while 230 becomes -26 and
    			  // shows unknown.
    			  if (-20 <= count)
    				  viewHolder.roomTemperatureText.setText(String.valueOf(String.valueOf(count)) + this.context.getString(R.string.centigrade));
    			  else
    				  viewHolder.roomTemperatureText.setText(this.context.getString(R.string.unknown_value));

    		  }
    	  }
    	  else
    	  {
    		  // Purifier rows hide both temperature views and take the mode from the StatusItem
    		  // label.
    		  if ("purify".equals(summary))
    		  {
    			  viewHolder.roomTemperatureText.setVisibility(View.GONE);
    			  viewHolder.rootTemperatureText.setVisibility(View.GONE);
    			  String modeLabel2 = ((StatusItem)this.appliances.get(position)).getLabel();
    			  if ((modeLabel2 != null) && (!"".equals(modeLabel2)))
    				  viewHolder.modeText.setText(getRunModeResId(modeLabel2));
    		  }
    		  else 
    		  {
    			  // Dehumidifier rows label the reading as outdoor humidity. A count of 55 shows
    			  // as 55 plus the percent symbol, and -1 leaves the text as it was. Mode "auto"
    			  // shows the dehumidifying capacity text instead of the auto label.
    			  if ("dehumidifier".equals(summary))
    			  {
    			  	NumberItem item = (NumberItem)this.appliances.get(position);
    			  	String mode = item.getLabel();
    			  	int count = item.getCount();
    			  	viewHolder.rootTemperatureText.setText(R.string.outdoor_humidity);
    			  	if (-1 != count)
    			  		viewHolder.roomTemperatureText.setText(count + this.context.getString(R.string.percent_symbol));
    			  	if ((mode != null) && (!"".equals(mode)))
    			  	{
    			  		if ("auto".equals(mode))
    			  			viewHolder.modeText.setText(R.string.dehumi_capacity);
    			  		else
    			  			viewHolder.modeText.setText(getRunModeResId(mode));
    			  	}
    			  }
    			  else if ("hotfan".equals(summary))
    			  {
    			  	// An empty or null name hides modeText with INVISIBLE, so the row keeps its
    			  	// space.
    			  	NameItem nameItem = (NameItem)this.appliances.get(position);
    			  	String name = nameItem.getName();
    			  	if ((name != null) && (!"".equals(name)))
    			  		viewHolder.modeText.setText(getRunModeResId(name));
    			  	else
    			  		viewHolder.modeText.setVisibility(View.INVISIBLE);

    			  	viewHolder.rootTemperatureText.setText(R.string.totalheatexchange_carbon_dioxide);
    			  	// A code2 of "0" hides the CO2 reading; any other value is shown with " ppm",
    			  	// e.g. "800" gives "800 ppm".
    			  	String code2 = nameItem.getCode2();
    			  	if (!"0".equals(code2))
    			  		viewHolder.roomTemperatureText.setText(code2 + " ppm");
    			  	 else
    			  		 viewHolder.roomTemperatureText.setVisibility(View.INVISIBLE);
    			  }

    		  }

    	  }
      }
    }else{
    	
    	// Rows in any state other than 1, 2 or 3 hide all details and show only the missed status.
    	viewHolder.modeText.setVisibility(View.GONE);
    	viewHolder.modeTitleOemText.setVisibility(View.GONE);
    	viewHolder.modeTextOem.setVisibility(View.GONE);
    	viewHolder.roomTemperatureText.setVisibility(View.GONE);
    	viewHolder.rootTemperatureText.setVisibility(View.GONE);
    	viewHolder.connectTypeText.setVisibility(View.GONE);
    	viewHolder.powerToggle.setVisibility(View.GONE);
    	viewHolder.statusText.setText(R.string.appliance_status_missed);
    	viewHolder.statusText.setVisibility(View.VISIBLE);
    	
    }

    // A code containing "%" replaces the toggle with the code text itself, whatever the connection
    // state.
    if(appliance.getCode().contains("%")){
    	viewHolder.powerToggle.setVisibility(View.GONE);
    	viewHolder.statusText.setVisibility(View.VISIBLE);
    	viewHolder.statusText.setText(appliance.getCode());
    }
    
    // Built on the first getView after construction or recycleBitmaps, with one empty slot per
    // appliance; rows then keep their decoded photo until recycled.
    if (this.bitmapsNeedInit)
    {
      int count = appliances.size();
      this.bitmaps = new Bitmap[count];
      for (int i = 0; ; ++i)
      {
        if (i >= count)
        {
          this.bitmapsNeedInit = false;
          break;
        }
        this.bitmaps[i] = null;
      }
    }
    
    // The photo path comes from dataList at the same position as the appliance.
    String deviceId = (String)this.dataList.get(position);
    
    // Each slot is decoded at most once while it holds a bitmap; a filled slot goes to the else
    // branch and is reused.
    if ((!"UNKNOW_PHOTOS".equals(deviceId)) && (this.bitmaps[position] == null) && (deviceId != null))
    {
      String uriString = deviceId.replaceAll("file://", "");
      BitmapFactory.Options opts = new BitmapFactory.Options();
      // inSampleSize 4 decodes at a quarter of the width and height, so a 4000x3000 photo becomes
      // 1000x750 in the cache.
      opts.inSampleSize = 4;
      this.bitmaps[position] = BitmapFactory.decodeFile(uriString, opts);
      // The decoded bitmap is turned by the file's EXIF rotation before it is cached, so rows show
      // it the right way up.
      int exifDegree = ToastUtil.getExifRotation(uriString);
      this.bitmaps[position] = ToastUtil.rotateBitmap(exifDegree, this.bitmaps[position]);

      // Only a non-null result replaces the summary icon set above with a rounded copy; otherwise
      // the row keeps that icon, and a later getView tries decoding again.
      if (this.bitmaps[position] != null)
      {
        @SuppressWarnings("deprecation")
        BitmapDrawable bd = new BitmapDrawable(BitmapUtil.toRoundedBitmap(this.context, this.bitmaps[position]));
        viewHolder.imageView.setBackground(bd);
      }
    }
    else if (this.bitmaps[position] != null)
    {
      // Cached bitmaps are rounded again on every bind; only the decode is cached.
      @SuppressWarnings("deprecation")
      BitmapDrawable bd = new BitmapDrawable(BitmapUtil.toRoundedBitmap(this.context, this.bitmaps[position]));
      viewHolder.imageView.setBackground(bd);
    }
    
    // The row's name text is taken from the item's getUrl value.
    viewHolder.nickNameText.setText(appliance.getUrl());   
    
    return convertView;
  }
}
