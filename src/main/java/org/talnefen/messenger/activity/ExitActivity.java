/*
 * Ends its own task as soon as it is created: finishAndRemoveTask closes the activity and takes
 * the task out of recents.
 */
package org.talnefen.messenger.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class ExitActivity extends AppCompatActivity {
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		finishAndRemoveTask();
	}
}
