/*
 * Sends a version check through VersionApi with a listener that records the parameters of each
 * resultBack call, then waits until one has arrived. The first parameter is the request code
 * passed in and the second the reply body as a string. A stopped backend still produces a call,
 * with the same code and an empty body. The second test restarts the backend in finally so that
 * later tests in the class still have a server.
 */
package com.garsano.sports;

import android.content.Context;

import com.garsano.sports.api.VersionApi;
import com.garsano.sports.base.BaseInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** BaseApi: a request through an *Api class reaches the server and its reply comes back to resultBack. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest extends AppTest {
	/**
	 * The parameters of each resultBack call, in the order they arrive.
	 */
	private final List<Object[]> results = new ArrayList<Object[]>();
	private final BaseInterface listener = new BaseInterface() {
		// getContext returns null; the test relies on the request going through without a context.
		public Context getContext() {
			return null;
		}

		public void initView() {
		}

		public void initListener() {
		}

		public void resultBack(Object... params) {
			results.add(params);
		}
	};

	@Test
	public void replyComesBackWithItsRequestCode() throws Exception {
		// 1042 is an arbitrary request code; it must come back as the first result parameter.
		new VersionApi().checkAppVersion("0.9", listener, 1042);
		until(() -> !results.isEmpty());
		assertEquals(1042, results.get(0)[0]);
		JSONObject reply = new JSONObject((String) results.get(0)[1]);
		assertTrue(reply.getBoolean("success"));
		// The backend answers with a single entry in the reply's data array.
		assertEquals(1, reply.getJSONArray("data").length());
	}

	@Test
	public void unreachableServerHandsBackAnEmptyBody() {
		// With the server stopped, the request cannot connect.
		backend.stop();
		try {
			new VersionApi().checkAppVersion("0.9", listener, 7);
			until(() -> !results.isEmpty());
			assertEquals(7, results.get(0)[0]);
			assertEquals("", results.get(0)[1]);
		} finally {
			// startBackend starts a new backend and points sports.server at its URL, which may
			// differ from the stopped one.
			startBackendAgain();
		}
	}

	private static void startBackendAgain() {
		try {
			// startBackend declares throws Exception, so the call is wrapped for use inside
			// finally.
			startBackend();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
