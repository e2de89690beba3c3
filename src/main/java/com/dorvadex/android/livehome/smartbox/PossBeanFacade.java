package com.dorvadex.android.livehome.smartbox;

import android.content.Context;

import app.portal.PortalClient;

/**
 * Readies the portal client before the first request.
 */
public class PossBeanFacade {

	/**
	 * Creates the shared portal client, which reads the portal URLs once.
	 */
	public static void initStore(Context context) {
		PortalClient.getInstance();
	}
}
