/*
 * Closes the binding screen, first saving an offline binding locally when it succeeded. It looks
 * up the function list for the model's first 14 characters. It then inserts a new "Local"
 * appliance row, or updates the existing row only if that row is marked "Local". A successful
 * binding sets result 100 with "shouldRefresh" so the caller reloads its list.
 */
package com.dorvadex.android.livehome.activity;

import android.content.Intent;
import android.view.View;

import com.dorvadex.android.livehome.data.BaseItem;
import com.dorvadex.android.livehome.smartbox.ApplianceParser;
import com.dorvadex.android.livehome.storage.DatabaseHelper;

class SaveAndFinishClickListener implements View.OnClickListener {

	final BindingActivity activity;
	
	SaveAndFinishClickListener(final BindingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		if (activity.offlineMode && activity.bindSucceeded) {
			DatabaseHelper dbHelper = DatabaseHelper
					.getInstance(activity);
			BaseItem itemToDelete = dbHelper
					.queryApplianceById(activity.applianceId);

			String functionList = null;
			if (activity.netClient != null) {
				try {
					// With a network client, the list comes from the parser and a failure is
					// caught, leaving it null; otherwise it comes from the database. Both paths
					// need a model of at least 14 characters.
					functionList = ApplianceParser
							.queryFunctionList(activity.applianceModel
									.substring(
											0,
											14));
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
			} else {
				functionList = DatabaseHelper.getInstance(
						activity).queryFunctionList(
						activity.applianceModel.substring(0,
								14));
			}

			// Rows are keyed by appliance ID; the model goes in the password field, the short name
			// in the URL field and the function list in the token field.
			if (itemToDelete == null && activity.applianceId != null) {
				itemToDelete = new BaseItem();
				itemToDelete.setTitle(activity.applianceId);
				itemToDelete.setCode("Local");
				itemToDelete.setSummary(activity.applianceType);
				itemToDelete.setPassword(activity.applianceModel);
				itemToDelete.setUrl(activity.cachedSsid);
				itemToDelete.setToken(functionList);
				dbHelper.insertAppliance(itemToDelete);
			} else if (itemToDelete != null) {
				// Rows with any other code are left unchanged.
				if ("Local".equals(itemToDelete.getCode())) {
					itemToDelete.setTitle(activity.applianceId);
					itemToDelete
							.setSummary(activity.applianceType);
					itemToDelete
							.setPassword(activity.applianceModel);
					itemToDelete.setUrl(activity.cachedSsid);
					itemToDelete.setToken(functionList);
					dbHelper.updateAppliance(itemToDelete);
				}
			}
		}
		if (activity.bindSucceeded) {
			Intent i = new Intent();
			i.putExtra("shouldRefresh", true);
			activity.setResult(100, i);
		}
		activity.finish();
	}

}
