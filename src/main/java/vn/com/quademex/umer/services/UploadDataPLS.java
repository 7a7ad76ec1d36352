/*
 * Holds a list of upload items, each a date and a shop id, plus lazily created controllers for
 * audits, requests, comments, frames and commandos. upload takes one item from the front and loads
 * the current user's TypeId, swallowing any failure; when the list is empty it broadcasts
 * completion instead. onHandleIntent ignores its intent.
 */
package vn.com.quademex.umer.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

import vn.com.quademex.umer.controllers.AuditController;
import vn.com.quademex.umer.controllers.CommandoController;
import vn.com.quademex.umer.controllers.FrameResultsController;
import vn.com.quademex.umer.controllers.StoreCommentController;
import vn.com.quademex.umer.core.Helper;
import vn.com.quademex.umer.data.RequestContext;
import vn.com.quademex.umer.entities.JSONLogin;

public class UploadDataPLS extends IntentService
{
	private AuditController auditController;
	private RequestContext requestController;
	private StoreCommentController commentController;
	private FrameResultsController frameController;
	private CommandoController commandoController;

	public JSONLogin USER = null;

	public static class UploadItem {
		public int AuditDate;
		public long ShopId;
	}

	private final ArrayList<UploadItem> AUDITS = new ArrayList<>();

	public UploadDataPLS() {
		// Names the IntentService worker thread.
		super("UploadDataService");
	}

	/**
	 * Receivers of "action.quademex.upload_datapl" get UPLOADPL = 101 once no items remain.
	 */
	public void send() {
		Intent intent = new Intent("action.quademex.upload_datapl");
		Log.i("SENDPL", "action.quademex.upload_datapl");
		intent.putExtra("UPLOADPL", 101);
		sendBroadcast(intent);
	}

	/**
	 * Creates only the controllers that are still null, so repeated calls keep the existing
	 * instances.
	 */
	public void initControllers() {
		if (auditController == null)
			auditController = new AuditController(UploadDataPLS.this);
		if (requestController == null)
			requestController = new RequestContext(UploadDataPLS.this);
		if (commentController == null)
			commentController = new StoreCommentController(UploadDataPLS.this);
		if (frameController == null)
			frameController = new FrameResultsController(UploadDataPLS.this);
		if (commandoController == null)
			commandoController = new CommandoController(UploadDataPLS.this);
	}

	/**
	 * Takes at most one item per call. Example: with two items queued, the first two calls each
	 * remove one and the third call broadcasts. Errors from Helper.getUser or a null USER are
	 * caught and ignored.
	 */
	public void upload() {
		if (AUDITS.size() == 0) {
			send();
			return;
		}
		UploadItem item = AUDITS.remove(0);

		try {
			USER = Helper.getUser(getApplicationContext());

			int TypeId = USER.TypeId;

		}
		catch (Exception err) {
		}
	}

	/**
	 * IntentService runs this on its worker thread, handling one intent at a time.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {


	}
}
