package com.sybenex.minesweeper.hexagonal.utils;

import android.app.Activity;
import android.content.Intent;

public class AppUtils
{
  /**
   * Sends the text as plain text, with the title as subject, through the system's chooser.
   */
  public static void shareToSocialApps(Activity activity, String title, String text)
  {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, title);
    intent.putExtra(Intent.EXTRA_TEXT, text);
    activity.startActivity(Intent.createChooser(intent, title));
  }
}
