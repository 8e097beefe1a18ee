/*
 * Hosts a side drawer whose first four positions each put a new fragment into content_frame and
 * set the action bar title from the same string array. Any other position, which includes the last
 * item, logs out. Logging out drops the local database, empties FKUSER and replaces this screen
 * with MainActivity.
 */
package com.belrovia;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrovia.db.DatabaseHandler;

/**
 * The screen after a login: the menu left_drawer shows channels, favorites, news and the profile
 * in content_frame; its last item logs out.
 */
public class ContentActivity extends Activity {

	private String[] mMenuItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);

		// The order of this array must follow the switch in selectItem, which indexes it by the
		// clicked position to get the title.
		mMenuItems = getResources().getStringArray(R.array.menu_left);
		ListView menu = (ListView) findViewById(R.id.left_drawer);
		menu.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item, mMenuItems));
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});

		// Skipped on recreation, because the fragment manager then restores the shown fragment
		// itself.
		if (savedInstanceState == null) {
			selectItem(0);
		}
	}

	private void selectItem(int position) {
		Fragment fragment;
		switch (position) {
		case 0:
			fragment = new ChannelsActivity();
			break;
		case 1:
			fragment = new FavoritesActivity();
			break;
		case 2:
			fragment = new NewsActivity();
			break;
		case 3:
			fragment = new ProfileActivity();
			break;
		// Returns before the transaction, so the logout entry never becomes a title.
		default:
			logout();
			return;
		}
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		getActionBar().setTitle(mMenuItems[position]);
	}

	private void logout() {
		new DatabaseHandler(this).dropDB();
		GlobalFuncClass.FKUSER = "";
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
