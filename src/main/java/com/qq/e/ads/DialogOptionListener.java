/*
 * Carries out the option chosen in AdActionHandler's dialog, using the URLs that handler stored.
 * It builds a URI and passes it to the handler that the ad context's p() table holds under the
 * matching path.
 */
package com.qq.e.ads;

import android.content.DialogInterface;
import android.net.Uri;

final class DialogOptionListener implements DialogInterface.OnClickListener {
	final AdActionHandler owner;

	DialogOptionListener(AdActionHandler handler) {
		owner = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Indices follow the same com.qq.e.b.b.a test as the item list. Below 8, index 0 is
		// detail. Otherwise index 0 is download and index 1 is detail. The cancel index does
		// nothing.
		if (which == 0) {
			if (com.qq.e.b.b.a < 8) {
				Uri u = Uri.parse("gdtmsg://e.qq.com/a?url=" + Uri.encode(owner.url));
				((com.qq.e.comm.n) owner.adContext.p().get("/choosebroswer")).a(u, owner.adContext, null);
			} else {
				try {
					Uri u = Uri.parse("gdtmsg://e.qq.com/download?url=" + Uri.encode(owner.downloadUrl) + "&apptitle=" + Uri.encode(owner.title));
					((com.qq.e.comm.n) owner.adContext.p().get("/appdownload")).a(u, owner.adContext, null);
				} catch (Exception e) {
				}
			}
		} else if (which == 1) {
			if (com.qq.e.b.b.a >= 8) {
				Uri u = Uri.parse("gdtmsg://e.qq.com/a?url=" + Uri.encode(owner.url));
				((com.qq.e.comm.n) owner.adContext.p().get("/choosebroswer")).a(u, owner.adContext, null);
			}
		}
	}
}
