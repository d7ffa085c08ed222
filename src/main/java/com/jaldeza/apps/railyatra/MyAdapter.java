/*
 * Binds a list of Model rows to a layout showing a station name, its code and a checkbox, keeping
 * each row's checked state on its Model so recycled views display the right state. One change
 * listener is attached per inflated view and finds its row through the position stored in the
 * checkbox tag, which getView refreshes on every bind. A private helper can show an alert whose
 * message depends on the type given to it.
 */
package com.jaldeza.apps.railyatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

public class MyAdapter extends ArrayAdapter<Model> {
	static class ViewHolder
	{
		protected TextView station_name_txt;
		protected TextView station_code_txt;
		protected CheckBox checkbox;
	}

	private final Activity context;
	private final List<Model> list;
	/**
	 * This field is reset at the start of every getView call, so it only ever holds the holder of
	 * the row currently being bound.
	 */
	ViewHolder viewHolder = null;
	boolean checkAll_flag = false, checkItem_flag=false;
	int check_count;

	public MyAdapter(Activity context, List<Model> list)
	{
		super(context, R.layout.custom_station_selection, list);
		this.context = context;
		this.list=list;
		check_count=0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		viewHolder=null;

		if (convertView == null) 
		{
			convertView=context.getLayoutInflater().inflate(R.layout.custom_station_selection, null);

			viewHolder = new ViewHolder();
			viewHolder.station_code_txt = (TextView)convertView.findViewById(R.id.train_code_txt);
			viewHolder.station_name_txt = (TextView) convertView.findViewById(R.id.train_name_txt);
			viewHolder.checkbox = (CheckBox)convertView.findViewById(R.id.checkBox1);

			viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
				{
					// The checkbox tag holds the row position it is currently bound to
					int getPosition = (Integer) buttonView.getTag();
					// The state is stored on the Model because the row view, and its checkbox, may
					// later be reused for another position.
					list.get(getPosition).setSelected(buttonView.isChecked());

					for(int i=0;i<list.size();i++)
					{
						if(list.get(i).isSelected())
							check_count++;				
					}
				}
			});

			// The extra tags keyed by view ids hold the same child views; getView reads back only
			// the holder tag.
			convertView.setTag(viewHolder);
			convertView.setTag(R.id.train_code_txt, viewHolder.station_code_txt);
			convertView.setTag(R.id.train_name_txt, viewHolder.station_name_txt);
			convertView.setTag(R.id.checkBox1, viewHolder.checkbox);
		}

		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The tag must be set before setChecked below, because on a recycled view setChecked can
		// fire the listener, and it must then write to the new row's model and not the old one.
		viewHolder.checkbox.setTag(position);
		// Names have the form "Station Name(CODE)"
		String temp=list.get(position).getName();
		// For example, "Howrah Jn(HWH)" shows the code "HWH", taken between the first "(" and the
		// first ")", and the name "Howrah Jn"; each name must contain "(" before ")".
		viewHolder.station_code_txt.setText(temp.substring(temp.indexOf("(")+1,temp.indexOf(")")));
		viewHolder.station_name_txt.setText(temp.substring(0,temp.indexOf("(")));
		viewHolder.checkbox.setChecked(list.get(position).isSelected());    

		return convertView;
	}

	private void showDialog(String type)
	{
		AlertDialog.Builder d=new AlertDialog.Builder(context);

		// "more" and "less" each pick a message; any other type shows a dialog with only the Ok
		// button.
		if(type.equals("more"))
			d.setMessage("Uncheck one of the existing stations first to change your source and destination.");
		else if(type.equals("less"))
			d.setMessage("Please select both Source and Destination stations to continue.");

		// The listener is empty; clicking the button just closes the dialog.
		d.setNegativeButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		d.show();
	}
}
