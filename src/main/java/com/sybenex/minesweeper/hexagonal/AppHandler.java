/*
 * Android Handler that passes each received message's data Bundle to the wrapped AppActivity's
 * refresh method.
 */
package com.sybenex.minesweeper.hexagonal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class AppHandler extends Handler
{
  private AppActivity activity = null;

  public AppHandler(AppActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    Bundle bundle = msg.getData();
    activity.refresh(bundle);
  }
}
