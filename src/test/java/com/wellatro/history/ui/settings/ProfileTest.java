/*
 * Robolectric tests of ProfileActivity: each test builds the activity, calls one of its button
 * handlers, and checks the headers, the current user in UserManager, the HipuApplication loggedIn
 * flag and SessionStore. Account forms that the profile starts for a result are built and
 * submitted by finishForm, and their result is handed back to the profile by hand. API calls that
 * happen outside the UI go through run, which polls with waitFor until a response arrives.
 * finishForm must follow a handler that has just started an activity for a result, because it
 * takes that pending request from the shadow.
 */
package com.wellatro.history.ui.settings;

import static com.wellatro.history.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.history.TestSupport;
import com.wellatro.history.HipuApplication;
import com.wellatro.history.R;
import com.wellatro.history.ui.content.CommentsTest;
import com.wellatro.history.ui.weibo.BindWeiboActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import unnamed.ApiTask;
import unnamed.LoginTask;
import unnamed.SessionStore;
import unnamed.UserInfo;
import unnamed.UserManager;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends TestSupport {

	/**
	 * Read anew on every call, so assertions see the user left by the latest login, registration
	 * or sign off.
	 */
	static UserInfo user() {
		return UserManager.getInstance().getCurrentUser();
	}

	/**
	 * Returns as soon as any response is present; the response code is not checked here, so
	 * callers assert on the state it leaves behind.
	 */
	static void run(ApiTask t) {
		t.execute();
		waitFor(() -> t.getResponse() != null);
	}

	/**
	 * Only VISIBLE counts, so INVISIBLE and GONE both give false; an id that is not in the
	 * activity's layout makes findViewById return null and this throws.
	 */
	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Runs the account screen the profile started for result, fills it in and hands its result back. */
	static Activity finishForm(ProfileActivity p, int requestCode, String... fields) {
		// Robolectric removes this request from its queue, so each form is taken once; a second
		// call needs a new onLogin or onRegister first.
		IntentForResult next = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(requestCode, next.requestCode);
		// setup() takes the form through create, start and resume with the profile's own intent.
		Activity f = Robolectric.buildActivity(classOf(next), next.intent).setup().get();
		// Values fill name, password and nickname in this order; none (as for the bind form)
		// leaves all three empty, and more than three overruns ids.
		int[] ids = { R.id.edtName, R.id.edtPassword, R.id.edtNickname };
		for (int i = 0; i < fields.length; i++)
			((EditText) f.findViewById(ids[i])).setText(fields[i]);
		((LoginActivity) f).onSubmit(null);
		// Either outcome ends the wait: a finishing form means success, and non-empty error text
		// means the submit was refused.
		waitFor(() -> f.isFinishing() || ((TextView) f.findViewById(R.id.txtError)).length() > 0);
		// A refused form hands nothing back to the profile and is returned still open, so the
		// caller can read its txtError.
		if (f.isFinishing())
			shadowOf(p).receiveResult(next.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		return f;
	}

	static Class<? extends Activity> classOf(IntentForResult r) {
		try {
			// A missing class becomes an AssertionError, so the test fails instead of erroring; an
			// intent with no component throws here.
			return Class.forName(r.intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static ProfileActivity open() {
		return Robolectric.buildActivity(ProfileActivity.class).setup().get();
	}

	/** The guest made at start gets the logged-out header and an empty favorites list. */
	@Test
	public void guestHeaderAndEmptyList() {
		// The test relies on the guest account, whose name starts with "HG_", being current when
		// the test starts.
		assertTrue(user().userName.startsWith("HG_"));
		ProfileActivity p = open();
		assertTrue(shown(p, R.id.unlogin_header));
		assertFalse(shown(p, R.id.login_header));
		// The favorites list loads asynchronously after setup, so the empty view is waited for,
		// not asserted at once.
		waitFor(() -> shown(p, R.id.emptyView));
		assertEquals("0", p.likeCountView.getText().toString());
	}

	/** A named user: nickname, round avatar fetched at login, favorites with their count; reloads after a second account change. */
	@Test
	public void namedUserHeaderAndFavorites() throws Exception {
		// The controller is kept so that this same instance can be paused and resumed after the
		// account changes.
		ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class).setup();
		// Logs in through the API directly rather than the form, so no activity result reaches the
		// profile.
		run(new LoginTask(null, "user/login", "username", "reader", "password", "secret"));
		// An anonymous subclass whose initializer adds docid n1, so the favorite belongs to the
		// user who has just logged in.
		run(new ApiTask(null, "news/favorite") {
			{
				put("docid", "n1");
			}
		});
		c.pause().resume(); // the login after the guest's reload is a second change: the list reloads again
		ProfileActivity p = c.get();
		// The count arrives only after the reload that resume triggers.
		waitFor(() -> "1".equals(p.likeCountView.getText().toString()));
		assertFalse(shown(p, R.id.emptyView));

		// A freshly created profile builds its header for the named user from the start.
		ProfileActivity q = open();
		assertTrue(shown(q, R.id.login_header));
		assertEquals("Old Reader", ((TextView) q.findViewById(R.id.txtName)).getText().toString());
		Bitmap b = ((BitmapDrawable) ((ImageView) q.findViewById(R.id.imgProfile)).getDrawable()).getBitmap();
		assertEquals(48, b.getWidth()); // the round copy of the 64x48 avatar
		assertEquals(48, b.getHeight());
	}

	/** Login (100): a wrong password stays with its message; the right one makes the user current and leaves; backing out changes nothing. */
	@Test
	public void login() {
		ProfileActivity p = open();
		p.onLogin(null);
		// The wrong password leaves the form open with its message, and the profile gets no
		// result.
		Activity f = finishForm(p, 100, "reader", "wrong");
		assertEquals("wrong name or password", ((TextView) f.findViewById(R.id.txtError)).getText().toString());
		p.onLogin(null);
		finishForm(p, 100, "reader", "secret");
		assertEquals("reader", user().userName);
		assertTrue(HipuApplication.getInstance().loggedIn);
		// A successful login hands back a result that closes the profile.
		assertTrue(p.isFinishing());

		// The flag is cleared so the cancel below can be seen not to set it again.
		HipuApplication.getInstance().loggedIn = false;
		ProfileActivity q = open();
		q.onLogin(null);
		// The cancel is delivered without building the form: RESULT_CANCELED with no data.
		shadowOf(q).receiveResult(shadowOf(q).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertFalse(HipuApplication.getInstance().loggedIn); // backing out of the form logs no one in
	}

	/** Register (200): a taken name is refused; a new one shows the logged-in header with the nickname. */
	@Test
	public void register() {
		ProfileActivity p = open();
		p.onRegister(null);
		assertEquals("name taken", ((TextView) finishForm(p, 200, "reader", "x", "Y").findViewById(R.id.txtError)).getText());
		p.onRegister(null);
		finishForm(p, 200, "newbie", "pw", "Newbie");
		// Registration updates the open profile in place, so p's own header is checked.
		assertTrue(shown(p, R.id.login_header));
		assertEquals("Newbie", ((TextView) p.findViewById(R.id.txtName)).getText().toString());
	}

	/** Bind Weibo (300) as a guest: the bind waits (pendingBind) and the profile closes. */
	@Test
	public void bindWeibo() {
		ProfileActivity p = open();
		p.onBindWeibo(null);
		// peek leaves the request queued, so finishForm can still take it.
		assertEquals(BindWeiboActivity.class, classOf(shadowOf(p).peekNextStartedActivityForResult()));
		// The bind form is submitted with no fields filled in.
		finishForm(p, 300);
		assertTrue(UserManager.getInstance().pendingBind);
		assertTrue(p.isFinishing());
	}

	/** Sign off drops the named user, its session and the login flag; a new guest takes over. */
	@Test
	public void signOff() {
		run(new LoginTask(null, "user/login", "username", "reader", "password", "secret"));
		String session = SessionStore.get();
		// Set by hand so that sign off can be seen to clear it.
		HipuApplication.getInstance().loggedIn = true;
		ProfileActivity p = open();
		p.onSignOff(null);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		assertFalse(HipuApplication.getInstance().loggedIn);
		// The replacement guest arrives asynchronously; the name may be null until it does.
		waitFor(() -> user().userName != null && user().userName.startsWith("HG_"));
		// The new guest comes with a session of its own.
		assertNotEquals(session, SessionStore.get());
	}

	/**
	 * A swipe across the container closes the profile.
	 */
	@Test
	public void swipeGoesBack() {
		ProfileActivity p = open();
		CommentsTest.swipe(p.findViewById(R.id.container), 300);
		assertTrue(p.isFinishing());
	}
}
