/*
 * Broadcast receiver that shows a short toast with fixed text each time it receives an intent,
 * ignoring the intent's contents.
 */
package com.belrovia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class ScheduledService extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    Toast.makeText(context, "Alarm went off", Toast.LENGTH_SHORT).show();
  }
}
